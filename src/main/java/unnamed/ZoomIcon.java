/*
 * Paints a zoom figure: a lens with a mark inside it chosen by the mode, a strike line for the two
 * off modes, and an optional yellow bolt. All drawing goes through the helper methods of
 * FigureIcon, and every mark is centred on the lens centre at 6.5, 6.5.
 */
package unnamed;

import java.awt.Graphics2D;

/** A lens holding the mark of its mode; a lightning bolt marks zooming at once. */
class ZoomIcon extends FigureIcon {
    private final ZoomIconMode mode;
    private final boolean instantly;

    ZoomIcon(ZoomIconMode mode) {
        this(mode, false);
    }

    ZoomIcon(ZoomIconMode mode, boolean instantly) {
        this.mode = mode;
        this.instantly = instantly;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        // The lens is drawn first, so every mark and the strike are painted over it.
        lens(g, 6.5, 6.5, 5);
        switch (mode) {
            case OVER:
                box(g, 4, 4, 5, 5, null);
                break;
            case IN:
            case OUT:
                // IN and OUT share one sign figure; the boolean picks which of the two it draws.
                sign(g, 6.5, 6.5, mode == ZoomIconMode.IN);
                break;
            case SIZE:
            // The off modes draw the same mark as their plain mode; the difference is only the
            // strike added below.
            case SIZE_OFF:
                arrow(g, 6.5, 6.5, 9, 4);
                arrow(g, 6.5, 6.5, 4, 9);
                break;
            case AUTO:
            case AUTO_OFF:
                circle(g, 6.5, 6.5, 2, GREEN);
                break;
            // RUN_TO_CURSOR is the only constant left for this branch: a bar with an arrow
            // pointing at it.
            default:
                line(g, 8, 4, 8, 9);
                arrow(g, 3.5, 6.5, 7, 6.5);
        }
        if (mode == ZoomIconMode.SIZE_OFF || mode == ZoomIconMode.AUTO_OFF) {
            strike(g);
        }
        if (instantly) {
            // The bolt is drawn last so that it covers the lower right of the lens.
            polygon(g, YELLOW, 13, 8, 10.5, 12, 12.5, 12, 11, 15.5, 15, 11, 13, 11, 14.5, 8);
        }
    }
}
