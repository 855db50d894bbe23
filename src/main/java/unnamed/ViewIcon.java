/*
 * Paints one of the viewer figures, chosen by the IconId given at construction. Each case draws
 * with the shared box, line and circle helpers. Any id that no case names falls to the default
 * branch and gets the info figure.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.QuadCurve2D;

/**
 * The viewers' figures: embedded or separate views, horizontal or vertical layouts, simple or
 * normal nodes, round or square nodes, animation on or off, the canvas, the viewer and info.
 */
class ViewIcon extends FigureIcon {
    private final IconId id;

    ViewIcon(IconId id) {
        this.id = id;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        switch (id) {
            case EMBEDDED:
                box(g, 1.5, 1.5, 13, 13, paper());
                box(g, 5, 5, 6, 6, BLUE);
                break;
            // Unembedded moves the blue box outside a smaller frame and links the two with a short
            // diagonal line.
            case UNEMBEDDED:
                box(g, 1.5, 1.5, 8, 8, paper());
                line(g, 9.5, 9.5, 11, 11);
                box(g, 10, 10, 5, 5, BLUE);
                break;
            case HORIZONTAL:
            case VERTICAL:
                // Both layouts share one drawing: across decides whether the spine and the three
                // 4-wide boxes at 1, 6 and 11 run along x or along y.
                boolean across = id == IconId.HORIZONTAL;
                line(g, 3, 3, across ? 13 : 3, across ? 3 : 13);
                for (int i = 0; i < 3; i++) {
                    double p = 1 + 5 * i;
                    box(g, across ? p : 1, across ? 1 : p, 4, 4, paper());
                }
                break;
            case SIMPLE:
                box(g, 2.5, 4, 11, 8, paper());
                break;
            case NORMAL:
                box(g, 2.5, 2, 11, 12, paper());
                box(g, 2.5, 2, 11, 3, BLUE);
                lines(g, 4, 8, 8, 3, 2.2);
                break;
            case ROUND_NODE:
                circle(g, 8, 8, 5.5, GREEN);
                break;
            case RECT_NODE:
                box(g, 2.5, 3.5, 11, 9, GREEN);
                break;
            case ANIMATE_ON:
            case ANIMATE_OFF:
                circle(g, 10.5, 8, 3.5, BLUE);
                for (int i = 0; i < 3; i++) {
                    line(g, 1, 5.5 + 2.5 * i, 5, 5.5 + 2.5 * i);
                }
                // Off is drawn the same as on, with a strike over it.
                if (id == IconId.ANIMATE_OFF) {
                    strike(g);
                }
                break;
            case CANVAS:
                box(g, 1.5, 2.5, 13, 11, paper());
                g.setColor(BLUE);
                // A curve from (3.5, 11) to (12.5, 9), bent up toward the control point (7, 2).
                g.draw(new QuadCurve2D.Double(3.5, 11, 7, 2, 12.5, 9));
                break;
            case VIEWER:
                shape(g, new Ellipse2D.Double(1, 4, 14, 8), paper());
                circle(g, 8, 8, 2.5, BLUE);
                break;
            default:
                // INFO
                circle(g, 8, 8, 6.5, BLUE);
                // The paper colour is set before the dot and the stem are drawn, so they stand out
                // against the blue disc.
                g.setColor(paper());
                circle(g, 8, 4.8, 0.5, paper());
                line(g, 8, 7.5, 8, 11.5);
        }
    }
}
