/*
 * Holds the choice returned by FileChooserDialog: the chosen Candidate, and a path that the dialog
 * sets to that candidate's className.
 */
package unnamed;

class Selection {
    String path;
    Candidate selected;
}
