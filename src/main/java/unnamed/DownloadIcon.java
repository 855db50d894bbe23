/*
 * Three lines form the tray's left side, bottom and right side. A pending download adds a blue
 * arrow running from the top into the tray; a finished one gets a tick instead.
 */
package unnamed;

import java.awt.Graphics2D;

/** An arrow down into a tray; a tick instead of the arrow once downloaded. */
class DownloadIcon extends FigureIcon {
    private final boolean pending;

    DownloadIcon(boolean pending) {
        this.pending = pending;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        line(g, 1.5, 10, 1.5, 14.5);
        line(g, 1.5, 14.5, 14.5, 14.5);
        line(g, 14.5, 14.5, 14.5, 10);
        if (pending) {
            g.setColor(BLUE);
            arrow(g, 8, 1, 8, 11);
        } else {
            tick(g, 5, 7);
        }
    }
}
