/*
 * Draws either a red eraser, or a marker pen over a yellow stroke that is struck through when
 * removal is meant.
 */
package unnamed;

import java.awt.Graphics2D;

/** A marker pen drawing a yellow stroke (struck through to remove marks), or an eraser. */
class HighlightIcon extends FigureIcon {
    private final boolean marker;
    private final boolean remove;

    HighlightIcon(boolean marker) {
        // A single flag means no strike-through.
        this(marker, false);
    }

    HighlightIcon(boolean marker, boolean remove) {
        this.marker = marker;
        this.remove = remove;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        // The eraser returns early, so the remove flag only affects the marker.
        if (!marker) {
            polygon(g, RED, 2, 10, 8, 4, 13, 9, 7, 15);
            line(g, 5, 7, 10, 12);
            return;
        }
        box(g, 1, 12, 9, 3, YELLOW);
        polygon(g, paper(), 5, 11, 12, 2, 15, 5, 8, 13);
        polygon(g, YELLOW, 5, 11, 8, 13, 4, 14);
        if (remove) {
            strike(g);
        }
    }
}
