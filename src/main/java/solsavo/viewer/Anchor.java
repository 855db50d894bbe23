/*
 * Moves a resized viewer so that one chosen corner keeps its place on screen. resize works out the
 * new top-left corner from the old bounds and the new size, then passes the full bounds to the
 * component's setAnchorBounds.
 */
package solsavo.viewer;

import java.awt.Dimension;
import java.awt.Rectangle;

/** The corner of a viewer that stays in place when the viewer changes its size. */
public enum Anchor {
    TOP_LEFT(false, false), TOP_RIGHT(true, false), BOTTOM_LEFT(false, true);

    /** A window or frame that can be moved and resized around an anchor. */
    public interface AnchorComponent {
        void setAnchorBounds(int x, int y, int width, int height);
    }

    private final boolean right;
    private final boolean bottom;

    Anchor(boolean right, boolean bottom) {
        this.right = right;
        this.bottom = bottom;
    }

    /** Gives component the new size, keeping this corner of its old bounds where it was. */
    public void resize(AnchorComponent component, Rectangle oldBounds, Dimension size) {
        // A right anchor keeps the right edge fixed. Old x 100, old width 200 and new width 150
        // give x 150, so the right edge stays at 300. The same rule applies to y for a bottom
        // anchor.
        int x = right ? oldBounds.x + oldBounds.width - size.width : oldBounds.x;
        int y = bottom ? oldBounds.y + oldBounds.height - size.height : oldBounds.y;
        component.setAnchorBounds(x, y, size.width, size.height);
    }
}
