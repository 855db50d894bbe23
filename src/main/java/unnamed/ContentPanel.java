/*
 * Builds a GridBagLayout grid row by row. A column and row cursor says where the next component
 * goes, and flag bits set each cell's span, fill, weights, insets and anchor. Components are added
 * in reading order and finishLayout is called last, which closes an open row and pushes the rows
 * to the top unless something already stretches vertically. The add helpers all go through
 * addCell, which moves the cursor after each component.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The layout panel of the dialogs: components are added row by row, each with
 * an int of layout flags telling where the row ends, what stretches and how the
 * component is aligned in its cell.
 */
@SuppressWarnings("serial")
public class ContentPanel extends JPanel {
    /** The component is the last of its row. */
    static final int ROW_END = 0x1;
    /** The component stretches horizontally. */
    static final int FILL_X = 0x2;
    /** The component stretches vertically. */
    static final int FILL_Y = 0x4;
    /** Extra space above the component. */
    static final int GAP_ABOVE = 0x20;
    /** The component sits at the right of its cell. */
    static final int ALIGN_RIGHT = 0x100;
    /** The component stays in the row with the next one, even when marked as the row's end. */
    static final int KEEP_IN_ROW = 0x400;
    /** The component is indented. */
    static final int INDENT = 0x800;
    /** The component sits at the top of its cell. */
    static final int ALIGN_TOP = 0x4000;

    /**
     * Base spacing in pixels: 2 above and below each cell, 4 at the sides, 12 above with GAP_ABOVE
     * and 16 at the left with INDENT.
     */
    private static final int GAP = 4;

    /**
     * The weightx given to every FILL_X component, so their columns share the extra width.
     */
    private final double weight;
    private int column;
    /**
     * The cursor: the cell the next component takes. A row end moves it to column 0 of the next
     * row.
     */
    private int row;
    /**
     * Becomes true once any component has FILL_Y, and then stays true; finishLayout reads it.
     */
    private boolean verticalFill;

    public ContentPanel() {
        this(1.0);
    }

    /** @param weight the horizontal weight given to the stretching components */
    public ContentPanel(double weight) {
        super(new GridBagLayout());
        this.weight = weight;
    }

    /** Adds a component with the given layout flags and returns it. */
    public Component add(Component component, int flags) {
        // Having the signature of Container.add(Component, int), this method takes the place of
        // that method on this panel, so an int passed as the second argument is always read as
        // flags.
        return addCell(component, flags, column, 1);
    }

    /** Adds a component spanning the given number of columns. */
    public Component addComponent(Component component, int flags, int columns) {
        return addCell(component, flags, column, columns);
    }

    /** Adds a component in the given column of the current row, spanning the given number of columns. */
    public Component addCell(Component component, int flags, int cellColumn, int columns) {
        // KEEP_IN_ROW cancels ROW_END, so such a component does not end the row.
        boolean rowEnd = (flags & ROW_END) != 0 && (flags & KEEP_IN_ROW) == 0;
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = cellColumn;
        c.gridy = row;
        // REMAINDER lets the last cell reach the right edge. Otherwise at least one column is
        // spanned, so 0 or a negative count becomes 1.
        c.gridwidth = rowEnd ? GridBagConstraints.REMAINDER : Math.max(1, columns);
        // With GAP_ABOVE and INDENT the insets are 12 top, 16 left, 2 bottom and 4 right; with
        // neither they are 2, 4, 2 and 4.
        c.insets = new Insets((flags & GAP_ABOVE) != 0 ? 3 * GAP : GAP / 2, (flags & INDENT) != 0 ? 4 * GAP : GAP,
                GAP / 2, GAP);
        boolean fillX = (flags & FILL_X) != 0;
        boolean fillY = (flags & FILL_Y) != 0;
        c.fill = fillX && fillY ? GridBagConstraints.BOTH
                : fillX ? GridBagConstraints.HORIZONTAL
                : fillY ? GridBagConstraints.VERTICAL : GridBagConstraints.NONE;
        c.weightx = fillX ? weight : 0;
        c.weighty = fillY ? 1 : 0;
        // Kept as a sticky OR, so one vertically stretching component anywhere is enough.
        verticalFill |= fillY;
        boolean top = (flags & ALIGN_TOP) != 0;
        // For example, ALIGN_RIGHT with ALIGN_TOP gives NORTHEAST, and no flags give WEST, centred
        // vertically.
        if ((flags & ALIGN_RIGHT) != 0) {
            c.anchor = top ? GridBagConstraints.NORTHEAST : GridBagConstraints.EAST;
        } else {
            c.anchor = top ? GridBagConstraints.NORTHWEST : GridBagConstraints.WEST;
        }
        // Goes to Container.add with the constraints object; calling this class's add here would
        // read the constraints as flags.
        super.add(component, c);
        if (rowEnd) {
            row++;
            column = 0;
        } else {
            // A component at column 1 spanning 2 moves the cursor to column 3. An explicit
            // cellColumn in addCell moves the cursor too.
            column = cellColumn + c.gridwidth;
        }
        return component;
    }

    /** Adds a label with the given text. */
    public JLabel addLabel(String text, int flags) {
        JLabel label = new JLabel(text);
        add(label, flags);
        return label;
    }

    /** Adds a check box with the given text and state. */
    public JCheckBox addCheckBox(String text, int flags, boolean selected) {
        JCheckBox box = new JCheckBox(text, selected);
        add(box, flags);
        return box;
    }

    /** Adds one button whose action command is its label. */
    public JButton addButton(String label, int flags, ActionListener listener) {
        JButton button = new JButton(label);
        // Using the label as the action command lets a shared listener tell the buttons apart by
        // their text.
        button.setActionCommand(label);
        button.addActionListener(listener);
        add(button, flags);
        return button;
    }

    /** Adds a dialog button row from a packed label list; defaultLabel names the default button. */
    public ButtonBar addButtonBar(String labels, String defaultLabel, int flags, ActionListener listener) {
        ButtonBar bar = new ButtonBar(labels, defaultLabel, listener);
        add(bar, flags);
        return bar;
    }

    /** Adds a tool bar of the given number of columns from a packed label list. */
    public ButtonBar addButtonBar(String labels, int columns, ActionListener listener, int flags) {
        ButtonBar bar = new ButtonBar(labels, columns, listener);
        add(bar, flags);
        return bar;
    }

    /** Adds empty space; with FILL_Y it takes up the height left over. */
    public void addSpacing(int flags) {
        // A transparent panel with no layout shows nothing and only takes up space.
        JPanel filler = new JPanel(null);
        filler.setOpaque(false);
        add(filler, flags);
    }

    /** Adds a filler that takes up the space left over below the rows. */
    public void addFiller() {
        // Ends the row and takes all leftover width and height, since it has both weights.
        addSpacing(ROW_END | FILL_X | FILL_Y);
    }

    /**
     * Ends the layout: closes an open row, keeps the rows at the top when no
     * component stretches vertically, and puts a margin around the panel.
     */
    public void finishLayout() {
        // An open row is closed first, so the filler that may follow starts a row of its own.
        if (column > 0) {
            row++;
            column = 0;
        }
        if (!verticalFill) {
            // With every weighty at 0, GridBagLayout centres the grid vertically; this spacer gets
            // weighty 1 and takes the extra height below the rows. It also sets verticalFill, so a
            // second call adds no further spacer.
            addSpacing(ROW_END | FILL_Y);
        }
        setBorder(BorderFactory.createEmptyBorder(GAP, GAP, GAP, GAP));
        // Components were added, so the layout has to be computed again.
        revalidate();
    }
}
