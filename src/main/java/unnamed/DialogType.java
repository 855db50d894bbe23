/*
 * Five constants, with no fields or methods of their own.
 */
package unnamed;

/**
 * What a file chooser is for; SAVE choosers ask for a new file, the others for existing ones
 * (SEARCH choosers for files and folders to search or compile).
 */
public enum DialogType {
    CHOOSE, ADD, OPEN, SAVE, SEARCH
}
