/*
 * Passed to Conditions.getProjectDir to name the directory wanted.
 */
package solsavo.tool;

/** The directories of a project that a tool can ask for. */
public enum DirType {
    SRC, CLASSES, TMP, DOC, RES, TEST, BIN, HELP
}
