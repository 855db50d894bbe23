/*
 * Paints each IconId's manual icon in a near-square grid whose cell size follows the panel's size,
 * and names the icon under the mouse in the tool tip.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.ToolTipManager;

import solsavo.AutosizedIcon;

/** Shows every icon of the catalog in a grid of square cells that fills the panel. */
public class IconGridPanel extends JPanel {
    private final IconId[] ids = IconId.values();
    /**
     * The column count is the square root rounded down and the row count rounds up, so 50 icons
     * make 7 columns by 8 rows.
     */
    private final int columns = (int) Math.sqrt(ids.length);
    private final int rows = (ids.length + columns - 1) / columns;

    public IconGridPanel() {
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    private int cellSize() {
        // Cells are square and fit both dimensions; the minimum of 1 keeps the tool-tip division
        // from dividing by zero.
        return Math.max(1, Math.min(getWidth() / columns, getHeight() / rows));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int cell = cellSize();
        for (int i = 0; i < ids.length; i++) {
            AutosizedIcon icon = IconCatalog.getManualIcon(ids[i]);
            // Each icon is sized and placed one pixel inside its cell.
            icon.setup(cell - 2, cell - 2);
            icon.paintIcon(this, g, (i % columns) * cell + 1, (i / columns) * cell + 1);
        }
    }

    /** The name of the icon under the mouse. */
    @Override
    public String getToolTipText(MouseEvent event) {
        int cell = cellSize();
        int column = event.getX() / cell;
        int index = event.getY() / cell * columns + column;
        // Points to the right of the last column or past the last icon have no tip.
        return column < columns && index < ids.length ? ids[index].name() : null;
    }
}
