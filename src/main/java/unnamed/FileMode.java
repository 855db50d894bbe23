/*
 * The two prompt kinds, picked per call to FileChooserProvider.chooseFile.
 */
package unnamed;

/** What a file prompt asks for: a directory, or a file whose location is used as a URI. */
public enum FileMode {
    DIRECTORY, URI
}
