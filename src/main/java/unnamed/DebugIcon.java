/*
 * One icon class for every debugger IconId. A switch draws the base figure, and overlays are then
 * added by id or by name: circling arrows for the AUTO_RESUME pair, a red bar for names starting
 * with FORCED_ and a strike for names ending in _OFF. The plain, forced and off variants therefore
 * share one base figure and differ only by their overlays.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

/**
 * The debugger's figures: steps in, over and out (forced ones with a red bar), resume, play,
 * pause, suspend, run to the cursor or in the canvas, the automatic modes (struck through when
 * off), invoke and new instance.
 */
class DebugIcon extends FigureIcon {
    private final IconId id;

    DebugIcon(IconId id) {
        this.id = id;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        // The name's prefix and suffix pick the overlays, so a new constant named FORCED_ or _OFF
        // gets them without a change to the switch.
        String name = id.name();
        switch (id) {
            // The step figures share a dot at (8,13) and a blue arrow: down for stepping in, up
            // for stepping out, and an arc for stepping over.
            case STEP_IN:
            case FORCED_STEP_IN:
                circle(g, 8, 13, 1.5, ink());
                g.setColor(BLUE);
                arrow(g, 8, 1.5, 8, 9.5);
                break;
            case STEP_OUT:
            case FORCED_STEP_OUT:
                circle(g, 8, 13, 1.5, ink());
                g.setColor(BLUE);
                arrow(g, 8, 10, 8, 2);
                break;
            case STEP_OVER:
            case FORCED_STEP_OVER:
                circle(g, 8, 13, 1.5, ink());
                g.setColor(BLUE);
                // The arc centred at (8,9) with radius 6 runs clockwise from the left point (2,9)
                // over the top for 150 degrees to about (13.2,6), and the head is placed near that
                // end.
                g.draw(new Arc2D.Double(2, 3, 12, 12, 180, -150, Arc2D.OPEN));
                head(g, 13.5, 8.5, Math.PI / 2 + 0.2, 3.5);
                break;
            case RESUME:
            case AUTO_RESUME:
            case AUTO_RESUME_OFF:
                // A bar with a green head pointing right, drawn alike for resume and both
                // automatic resume ids.
                box(g, 2, 3, 2, 10, ink());
                g.setColor(GREEN);
                head(g, 14, 8, 0, 8);
                break;
            case PLAY:
                circle(g, 8, 8, 6.5, null);
                g.setColor(GREEN);
                head(g, 12, 8, 0, 6);
                break;
            case PAUSE:
            case SUSPEND:
                // Pause and suspend share two bars, drawn in ink for pause and in blue for
                // suspend.
                box(g, 4, 3, 2.5, 10, id == IconId.PAUSE ? ink() : BLUE);
                box(g, 9.5, 3, 2.5, 10, id == IconId.PAUSE ? ink() : BLUE);
                break;
            case RUN_TO_CURSOR:
                // A vertical bar with short caps at x 12, and a green head pointing at it from the
                // left.
                line(g, 12, 2, 12, 14);
                line(g, 10.5, 2, 13.5, 2);
                line(g, 10.5, 14, 13.5, 14);
                g.setColor(GREEN);
                head(g, 10, 8, 0, 7);
                break;
            case RUN_IN_CANVAS:
                // A screen on two legs, with a green head inside it.
                box(g, 1.5, 1.5, 13, 10, paper());
                line(g, 4, 11.5, 2.5, 15);
                line(g, 12, 11.5, 13.5, 15);
                g.setColor(GREEN);
                head(g, 11, 6.5, 0, 6);
                break;
            case INVOKE:
                // Two arcs facing each other like brackets, with a green head between them.
                g.draw(new Arc2D.Double(1.5, 2, 6, 12, 100, 160, Arc2D.OPEN));
                g.draw(new Arc2D.Double(8.5, 2, 6, 12, 80, -160, Arc2D.OPEN));
                g.setColor(GREEN);
                head(g, 11, 8, 0, 5);
                break;
            case NEW_INSTANCE:
                box(g, 1.5, 5, 10, 9, paper());
                g.setColor(GREEN);
                sign(g, 12.5, 3.5, true);
                break;
            case SPOOL:
            case SPOOL_OFF:
                // Two reels joined by a line along their bottoms.
                circle(g, 4.5, 6, 3, paper());
                circle(g, 11.5, 6, 3, paper());
                line(g, 4.5, 9, 11.5, 9);
                break;
            default:
                // AUTO_STEP, STEP_BREAK and STEP_SIZE, each with or without _OFF
                g.setColor(BLUE);
                // Any id not listed above also lands here and gets the scale figure, unless its
                // name starts with AUTO_STEP or STEP_BREAK.
                arrow(g, 5, 2, 5, 10);
                g.setColor(ink());
                if (name.startsWith("AUTO_STEP")) {
                    RefreshIcon.circleArrows(g, 11.5, 11.5, 3);
                } else if (name.startsWith("STEP_BREAK")) {
                    circle(g, 11.5, 11.5, 3, RED);
                } else {
                    line(g, 9.5, 3, 9.5, 14);
                    for (int i = 0; i < 4; i++) {
                        // Ticks sit at y 4, 7, 10 and 13; the odd ones are 1.2 shorter, so i 0
                        // ends at x 12 and i 1 at 10.8.
                        line(g, 9.5, 4 + 3 * i, 12 - (i % 2) * 1.2, 4 + 3 * i);
                    }
                }
        }
        // Drawn after the switch, so the arrows lie over the resume figure.
        if (id == IconId.AUTO_RESUME || id == IconId.AUTO_RESUME_OFF) {
            RefreshIcon.circleArrows(g, 12, 12, 3);
        }
        if (name.startsWith("FORCED_")) {
            // A red bar at the top right marks the forced step variants.
            box(g, 13, 1, 2, 7, RED);
        }
        if (name.endsWith("_OFF")) {
            // The strike comes last, so it crosses everything drawn before it.
            strike(g);
        }
    }
}
