/*
 * Paints a folder, open or closed, and adds the marks its options ask for: a blue upward arrow and
 * a menu triangle. A non-null label adds a tick, with the label text beside it when the text is
 * not empty.
 */
package unnamed;

import java.awt.Graphics2D;
import java.util.EnumSet;

/** A project folder; its options add marks, and a label (even an empty one) marks a test project. */
class ProjectIcon extends FigureIcon {
    private final EnumSet<ProjectIconOption> options;
    private final String label;

    ProjectIcon(EnumSet<ProjectIconOption> options, String label) {
        this.options = options;
        this.label = label;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        folder(g, options.contains(ProjectIconOption.OPEN));
        if (options.contains(ProjectIconOption.UP)) {
            g.setColor(BLUE);
            arrow(g, 8, 12.5, 8, 2);
        }
        if (options.contains(ProjectIconOption.MENU)) {
            head(g, 13, 15, Math.PI / 2, 3);
        }
        if (label != null) {
            tick(g, 5, 11);
            if (!label.isEmpty()) {
                // The smaller font stays set on g for any drawing done after this figure.
                g.setFont(g.getFont().deriveFont(5f));
                g.drawString(label, 9, 12.5f);
            }
        }
    }
}
