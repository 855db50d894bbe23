/*
 * Draws a page figure for each FileIconStyle on FigureIcon's shape helpers. The optional back page
 * is painted first, so the front page covers it. The stroke is chosen just before the front page,
 * so only that outline can be dashed.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

/** A page with line numbers, hidden (dashed) or being extracted; a hidden page may have a copy behind. */
class FileIcon extends FigureIcon {
    private final FileIconStyle style;
    private final boolean single;

    FileIcon(FileIconStyle style) {
        this(style, true);
    }

    /** single is false when a second (backup) page stands behind the first. */
    FileIcon(FileIconStyle style, boolean single) {
        this.style = style;
        this.single = single;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        if (!single) {
            page(g, 5, 1, 9, 11);
        }
        if (style == FileIconStyle.HIDDEN) {
            // The dashed outline applies to the front page alone; the stroke is set back to solid
            // right after, so the marks inside stay solid.
            g.setStroke(new BasicStroke(1.1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1, new float[] {1.5f, 1.5f}, 0));
        }
        page(g, 2.5, 3, 10, 12);
        g.setStroke(new BasicStroke(1f));
        switch (style) {
            case LINE_NUMBERS:
            case LINE_NUMBERS_OFF:
                for (int i = 0; i < 4; i++) {
                    // Four short ticks 2.2 apart stand for line numbers, at y = 6, 8.2, 10.4 and
                    // 12.6.
                    line(g, 4, 6 + 2.2 * i, 5, 6 + 2.2 * i);
                }
                lines(g, 6.5, 6, 4.5, 4, 2.2);
                if (style == FileIconStyle.LINE_NUMBERS_OFF) {
                    strike(g);
                }
                break;
            case EXTRACT:
                g.setColor(BLUE);
                arrow(g, 8, 9, 15, 9);
                break;
            default:
                lines(g, 4.5, 7, 6, 3, 2.5);
        }
    }
}
