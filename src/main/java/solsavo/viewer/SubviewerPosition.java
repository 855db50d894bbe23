/*
 * Lists the sides where a subviewer can be placed; there is only one.
 */
package solsavo.viewer;

/** Where a subviewer is shown beside its viewer. */
public enum SubviewerPosition {
    BOTTOM
}
