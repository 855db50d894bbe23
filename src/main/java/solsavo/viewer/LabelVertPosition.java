/*
 * Names the two places a viewer's title label can take relative to its main panel.
 */
package solsavo.viewer;

/** Vertical place of a viewer's title label: above or below the main panel. */
public enum LabelVertPosition {
    TOP, BOTTOM
}
