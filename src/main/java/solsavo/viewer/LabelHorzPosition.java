/*
 * Pairs each horizontal title position with the SwingConstants value a label takes as its
 * horizontal alignment, so callers can pass it straight through.
 */
package solsavo.viewer;

import javax.swing.SwingConstants;

/** Horizontal place of a viewer's title label. */
public enum LabelHorzPosition {
    LEFT(SwingConstants.LEFT), CENTER(SwingConstants.CENTER), RIGHT(SwingConstants.RIGHT);

    /** The matching SwingConstants alignment. */
    public final int alignment;

    LabelHorzPosition(int alignment) {
        this.alignment = alignment;
    }
}
