/*
 * Paints one of several arrow figures chosen by the icon id given at construction. Single arrows
 * take their angle from the ScrollDirection constant named by the id's suffix, and chevron ids
 * give their count in the last character of the name.
 */
package unnamed;

import java.awt.Graphics2D;

/**
 * Arrow figures: arrows to all sides, none (a lone dot), a diagonal cross, one to four chevrons to
 * the left or right, or one long arrow in a direction.
 */
class ArrowIcon extends FigureIcon {
    private final IconId id;

    ArrowIcon(IconId id) {
        this.id = id;
    }

    /** An arrow pointing up, or down. */
    ArrowIcon(boolean up) {
        this(up ? IconId.DIR_UP : IconId.DIR_DOWN);
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        switch (id) {
            case ARROW_ALL_DIRECTIONS:
                for (ScrollDirection d : ScrollDirection.values()) {
                    // One arrow per scroll direction, each running 6.5 px out from the centre
                    // along that direction's angle.
                    arrow(g, 8, 8, 8 + 6.5 * Math.cos(d.angle), 8 + 6.5 * Math.sin(d.angle));
                }
                break;
            case ARROW_NONE:
                circle(g, 8, 8, 2, ink());
                break;
            case ARROW_X:
                for (int i = 0; i < 4; i++) {
                    // The diagonals at 45, 135, 225 and 315 degrees.
                    double a = Math.PI / 4 + i * Math.PI / 2;
                    arrow(g, 8, 8, 8 + 6.5 * Math.cos(a), 8 + 6.5 * Math.sin(a));
                }
                break;
            case DIR_UP:
            case DIR_DOWN:
            case DIR_LEFT:
            case DIR_RIGHT:
                // Dropping the first four characters turns DIR_UP into "UP", which must name a
                // ScrollDirection constant.
                double a = ScrollDirection.valueOf(id.name().substring(4)).angle;
                g.setColor(BLUE);
                // The arrow runs from 6 px behind the centre to 6 px ahead of it, so it stays
                // centred at (8, 8).
                arrow(g, 8 - 6 * Math.cos(a), 8 - 6 * Math.sin(a), 8 + 6 * Math.cos(a), 8 + 6 * Math.sin(a));
                break;
            default:
                // ARROWS_LEFTn and ARROWS_RTn: n chevrons
                String name = id.name();
                // The last digit of the name is the count, e.g. ARROWS_RT3 gives 3.
                int count = name.charAt(name.length() - 1) - '0';
                double step = name.startsWith("ARROWS_LEFT") ? -1 : 1;
                double width = 3 * count + 1;
                for (int i = 0; i < count; i++) {
                    // Chevrons are 3 px apart and centred: for a count of 3 the width is 10 and
                    // the tips lie at x 5, 8 and 11, pointing right; a step of -1 mirrors them to
                    // 11, 8 and 5, pointing left.
                    double x = 8 + step * (i * 3 + 2 - width / 2);
                    line(g, x - 2 * step, 4, x, 8);
                    line(g, x, 8, x - 2 * step, 12);
                }
        }
    }
}
