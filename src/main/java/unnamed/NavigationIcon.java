/*
 * Paints the file browser's toolbar figures, choosing the drawing by icon id. Back and forward are
 * mirrored arrows. Bookmarks and save have their own shapes, and every other id is a folder with
 * an optional sign.
 */
package unnamed;

import java.awt.Graphics2D;

/** The file browser's figures: back, forward, up a folder, new folder, bookmarks, refresh, open and save. */
class NavigationIcon extends FigureIcon {
    private final IconId id;

    NavigationIcon(IconId id) {
        this.id = id;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        switch (id) {
            case BACK:
            case FORWARD:
                // d mirrors the arrow. For BACK it is -1, so the shaft runs from x 14 to 6 and the
                // head sits at 1.5 pointing left (π). For FORWARD the shaft runs from 2 to 10 and
                // the head sits at 14.5 pointing right.
                double d = id == IconId.BACK ? -1 : 1;
                g.setColor(BLUE);
                line(g, 8 - 6 * d, 8, 8 + 2 * d, 8);
                head(g, 8 + 6.5 * d, 8, id == IconId.BACK ? Math.PI : 0, 6);
                break;
            case BOOKMARKS_MENU:
                polygon(g, BLUE, 3, 1.5, 10, 1.5, 10, 14, 6.5, 10.5, 3, 14);
                // A small downward head at the lower right marks that the button opens a menu.
                head(g, 13.5, 14, Math.PI / 2, 3);
                break;
            case SAVE:
                polygon(g, BLUE, 1.5, 1.5, 12, 1.5, 14.5, 4, 14.5, 14.5, 1.5, 14.5);
                // Two paper-coloured boxes are cut into the blue body.
                box(g, 4, 1.5, 7, 4.5, paper());
                box(g, 4, 9, 8, 5.5, paper());
                break;
            default:
                // Only OPEN draws the folder open. UP_FOLDER, NEW_FOLDER and REFRESH then add
                // their sign on the folder, and any other id keeps the plain folder.
                folder(g, id == IconId.OPEN);
                if (id == IconId.UP_FOLDER) {
                    g.setColor(GREEN);
                    arrow(g, 8, 12, 8, 6);
                } else if (id == IconId.NEW_FOLDER) {
                    g.setColor(GREEN);
                    sign(g, 8, 10.5, true);
                } else if (id == IconId.REFRESH) {
                    RefreshIcon.circleArrows(g, 8, 10.5, 2.5);
                }
        }
    }
}
