/*
 * The flat form is one blue box. The cube paints its top and right faces as blue polygons, then a
 * paper-coloured box for the front face.
 */
package unnamed;

import java.awt.Graphics2D;

/** A flat square (two dimensions) or a cube (three). */
class DimensionIcon extends FigureIcon {
    private final boolean flat;

    DimensionIcon(boolean flat) {
        this.flat = flat;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        if (flat) {
            box(g, 3, 3, 10, 10, BLUE);
            return;
        }
        polygon(g, BLUE, 2, 5, 5, 2, 14, 2, 11, 5);
        polygon(g, BLUE, 11, 5, 14, 2, 14, 11, 11, 14);
        box(g, 2, 5, 9, 9, paper());
    }
}
