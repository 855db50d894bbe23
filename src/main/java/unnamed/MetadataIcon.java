/*
 * Paints a yellow tag with a hole, and strikes it through when the flag asks for hiding.
 */
package unnamed;

import java.awt.Graphics2D;

/** A tag: showing metadata, or struck through to hide it. */
class MetadataIcon extends FigureIcon {
    private final boolean hide;

    MetadataIcon(boolean hide) {
        this.hide = hide;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        // The tag's point is at the left, (1.5, 8), and its body fills x 6 to 14.5.
        polygon(g, YELLOW, 1.5, 8, 6, 3, 14.5, 3, 14.5, 13, 6, 13);
        circle(g, 6, 8, 1.2, paper());
        if (hide) {
            strike(g);
        }
    }
}
