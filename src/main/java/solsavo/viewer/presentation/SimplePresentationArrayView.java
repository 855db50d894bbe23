/*
 * Reads at most sizeLimit elements of a debugged container into an ArrayState on the update side
 * (updateState) and publishes it through the volatile pendingState; updateGui installs it as state
 * on the Swing side, and configure measures and lays out its cells. Subclasses supply the size,
 * the element values, whether each element is in use, the index items and the field names, and the
 * base class turns them into texts, greying flags and field lines. Painting, clicking and
 * scrolling all read state and do nothing, or fall back, while its cells are not laid out yet, so
 * configure has to run after each new state is installed. A click stores selectedIndex and asks
 * for a new update, and that update sends the chosen element to subviewer 0.
 */
package solsavo.viewer.presentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import solsavo.Colors;
import solsavo.viewer.IndexItem;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.Util;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.ThemeManager;

/**
 * Draws an array-like value as a row (or column) of cells with their indexes, greys the elements not in use,
 * points at the elements that index expressions give, and shows the clicked element in the subviewer.
 */
abstract class SimplePresentationArrayView extends PanelPresentationView {
    /** The elements read by one update. */
    static final class ArrayState {
        /**
         * One entry per read element, min(size, sizeLimit) of them; texts, used and fields share
         * this index, while size keeps the container's full element count.
         */
        final String[] texts;
        final boolean[] used;
        final List<List<String>> fields;
        final List<IndexItem> indexes;
        final int size;
        /**
         * configure fills contents, cells, turned and margin later on the Swing thread; until then
         * cells is null. The cellOffsets of contents hold the width of each index label, not
         * positions.
         */
        SizeCache contents;
        LayoutCache cells;
        /**
         * Whether this layout runs downward, as showVertical chose when configure ran.
         */
        boolean turned;
        /**
         * Gap before the first cell along the row and beside every cell across it: two line
         * heights, which leaves room for the index labels.
         */
        int margin;

        ArrayState(String[] texts, boolean[] used, List<List<String>> fields, List<IndexItem> indexes, int size) {
            this.texts = texts;
            this.used = used;
            this.fields = fields;
            this.indexes = indexes;
            this.size = size;
        }

        /**
         * Places cells holding contents of the given sizes one after the other, across or (vertical) down, each
         * padded by pad, all as high (vertical: as wide) as the largest, the first at margin.
         */
        static LayoutCache layoutCells(Dimension[] contents, int pad, boolean vertical, int margin) {
            LayoutCache cache = new LayoutCache();
            cache.cellSizes = new Dimension[contents.length];
            cache.cellOffsets = new int[contents.length];
            // First pass: the cross size is the largest content cross size plus both pads, so all
            // cells line up; with no contents it stays 0.
            int cross = 0;
            for (Dimension d : contents) {
                cross = Math.max(cross, (vertical ? d.width : d.height) + 2 * pad);
            }
            // Second pass: each cell starts where the previous one ended, the first at margin.
            // Example, across, pad 2, margin 10, widths 5 and 8: lengths 9 and 12, offsets 10 and
            // 19, totalWidth 31.
            int along = margin;
            for (int i = 0; i < contents.length; i++) {
                int length = (vertical ? contents[i].height : contents[i].width) + 2 * pad;
                cache.cellOffsets[i] = along;
                cache.cellSizes[i] = vertical ? new Dimension(cross, length) : new Dimension(length, cross);
                along += length;
            }
            // The totals count the margin on both axes but nothing after the last cell; configure
            // adds its own border around them.
            cache.totalWidth = vertical ? margin + cross : along;
            cache.totalHeight = vertical ? along : margin + cross;
            return cache;
        }
    }

    /**
     * Number of elements read until the user sets another limit through changeSizeLimit.
     */
    static final int DEFAULT_SIZE_LIMIT = 200;

    private final boolean vertical;
    private PresentationArrayPanel panel;
    /**
     * Written by updateState and read by updateGui; volatile so that the Swing thread sees the
     * newest finished state. Painting, selection and scrolling use only state, the one updateGui
     * installed.
     */
    private volatile ArrayState pendingState;
    private ArrayState state;
    /**
     * -1 means no selection; select writes it on a click, and updateState and paintMainView read
     * it, hence volatile.
     */
    private volatile int selectedIndex = -1;
    /**
     * Whether subviewer 0 shows an element now, so that it is cleared once when the selection goes
     * away rather than on every update.
     */
    private boolean selectionShown;
    private int sizeLimit = DEFAULT_SIZE_LIMIT;
    /**
     * Line height of the scaled font from the last configure; 0 before that, which is why the
     * scroll increment takes at least 1.
     */
    private int lineHeight;

    /** @param vertical whether the cells go down by default rather than across */
    SimplePresentationArrayView(ViewerCreateData data, boolean vertical) {
        super(data, VERTICAL, 1, false, false);
        this.vertical = vertical;
    }

    /** Scrolling by a unit moves by one cell. */
    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Reads state once into a local, so the checks and the use see the same state.
        ArrayState current = state;
        if (current == null || current.cells == null || current.cells.cellSizes.length == 0) {
            return Math.max(1, lineHeight);
        }
        // Steps by the first cell's size; all cells share the cross size, while along the row
        // their lengths can differ.
        Dimension cell = current.cells.cellSizes[0];
        return Math.max(1, orientation == SwingConstants.HORIZONTAL ? cell.width : cell.height);
    }

    public abstract int getSize(Value container, DebugContext debug) throws ViewerException;

    public abstract Value getValue(Value container, int index, DebugContext debug) throws ViewerException;

    /** Whether the element at index is in use; unused elements are greyed. */
    public abstract boolean elementUsed(Value container, Value containerType, int index, DebugContext debug)
            throws ViewerException;

    /** The index items to point at the elements with, or null for none. */
    public abstract List<IndexItem> getIndexes(Value container, String indexesString,
            List<? extends IndexItem> oldIndexItems, ViewerUpdateData updateData, DebugContext debug)
            throws ViewerException;

    /** The names of the element fields to show in the cells, or null for none. */
    public abstract List<String> getDisplayFields();

    /**
     * Default cell text: the element's value as AnimatingLinkedView.valueText formats it;
     * containerType is not used here but is passed on to overrides.
     */
    public String getElementText(Value container, Value containerType, int index, DebugContext debug)
            throws ViewerException {
        return AnimatingLinkedView.valueText(getValue(container, index, debug), debug);
    }

    @Override
    public boolean isVertical() {
        return vertical;
    }

    @Override
    JPanel createPanel() {
        // Kept so that configure, select and painting can reach its font and repaint it.
        panel = new PresentationArrayPanel(this, true);
        return panel;
    }

    @Override
    void select(int x, int y) {
        ArrayState current = state;
        if (current == null || current.cells == null) {
            return;
        }
        // Cells follow one another without overlapping, so at most one contains the point; a click
        // outside all cells leaves -1 and clears the selection.
        int index = -1;
        for (int i = 0; i < current.texts.length; i++) {
            if (cellBounds(current, i).contains(x, y)) {
                index = i;
            }
        }
        selectedIndex = index;
        panel.repaint();
        // Asks for an update so that updateState sends the newly selected element to the
        // subviewer, or clears it.
        vidata.update();
    }

    @Override
    public void changeSizeLimit() {
        int limit = getNewSizeLimit("Number of elements to read at most:", sizeLimit, 1);
        // Only a positive answer replaces the limit; an update is requested either way.
        if (limit > 0) {
            sizeLimit = limit;
        }
        vidata.update();
    }

    @Override
    public void updateState(ViewerValueData valueData, ViewerUpdateData updateData, DebugContext debug)
            throws ViewerException {
        Value container = valueData.getValue();
        Value containerType;
        try {
            // The runtime class is fetched by calling getClass in the debuggee; if that fails, a
            // null debugger value is passed on to elementUsed and getElementText instead.
            containerType = container.invokeMethod(debug,
                    container.getMethod(debug, "getClass", "java.lang.Class", new String[0]), new Value[0]);
        } catch (ViewerException e) {
            containerType = debug.createNullValue();
        }
        int size = getSize(container, debug);
        // Clamps to between 0 and sizeLimit, so a negative size reads nothing. Example: size 350
        // with limit 200 reads 200 and shows the message; size 50 reads 50 and clears the message
        // with null.
        int shown = Math.max(0, Math.min(size, sizeLimit));
        sizeLimitExceeded(size > sizeLimit
                ? "The value has " + size + " elements; only the first " + sizeLimit + " are read."
                : null);
        String[] texts = new String[shown];
        boolean[] used = new boolean[shown];
        List<List<String>> fields = new ArrayList<>();
        List<String> wanted = getDisplayFields();
        for (int i = 0; i < shown; i++) {
            used[i] = elementUsed(container, containerType, i, debug);
            texts[i] = getElementText(container, containerType, i, debug);
            // Element values are fetched again only when display fields are wanted; null and
            // non-object elements get a null fields entry, which configure and painting treat as a
            // one-line cell.
            Value element = wanted == null ? null : getValue(container, i, debug);
            fields.add(element != null && element.isObject()
                    ? AnimatingLinkedView.fieldLines(element, wanted, debug) : null);
        }
        // The previous index items come from pendingState, the last state built here and not the
        // one on screen, and are passed on to getIndexes together with the new ones.
        ArrayState old = pendingState;
        List<IndexItem> indexes = getIndexes(container, valueData.getIndexExpressions(),
                old == null ? null : old.indexes, updateData, debug);
        // Snapshot of the volatile field, so the range check and the use agree even if a click
        // changes it meanwhile; a selection beyond the read elements counts as none.
        int selected = selectedIndex;
        if (selected >= 0 && selected < shown) {
            setSelectionViewValue(0, getValue(container, selected, debug), debug, "", "[" + selected + "]",
                    updateData.isReset());
            selectionShown = true;
        } else if (selectionShown) {
            setSelectionViewValue(0, null, debug, "", "", false);
            selectionShown = false;
        }
        // Published only after every read has succeeded; a ViewerException anywhere above leaves
        // the previous pendingState as it was.
        pendingState = new ArrayState(texts, used, fields, indexes, size);
    }

    @Override
    public void updateGui() {
        super.updateGui();
        ArrayState next = pendingState;
        // The identity check installs each published state once, so repeated updateGui calls don't
        // lay out the same state again.
        if (next != null && next != state) {
            state = next;
            setSizeLabelText(next.size + " elements");
            configure();
        }
    }

    @Override
    public void configure() {
        ArrayState current = state;
        if (panel == null || current == null) {
            return;
        }
        // Measures with the same scaled font that paintMainView draws with, so the layout and the
        // drawing agree.
        FontMetrics fm = panel.getFontMetrics(scaleFont(panel.getFont()));
        lineHeight = fm.getHeight();
        // Cap on text width: getElementChars times a tenth of the font size, but at least one 'n'.
        // Example: a 12 pt font and 50 characters give 60 pixels.
        int maxText = Math.max(fm.charWidth('n'), getElementChars() * fm.getFont().getSize() / 10);
        SizeCache contents = new SizeCache();
        contents.cellSizes = new Dimension[current.texts.length];
        contents.cellOffsets = new int[current.texts.length];
        for (int i = 0; i < current.texts.length; i++) {
            // Each line counts at most maxText wide; painting passes the texts through
            // Util.chopText with the cell's inner width.
            int width = Math.min(maxText, fm.stringWidth(current.texts[i]));
            int lines = 1;
            if (current.fields.get(i) != null) {
                for (String line : current.fields.get(i)) {
                    width = Math.max(width, Math.min(maxText, fm.stringWidth(line)));
                }
                lines += current.fields.get(i).size();
            }
            // A cell is at least one line height wide, so an empty text still gives a visible box;
            // its height is one line for the text plus one per field line.
            contents.cellSizes[i] = new Dimension(Math.max(width, lineHeight), lines * lineHeight);
            // Stores the width of the index label, which paintMainView uses to place the label
            // beside or above the cell.
            contents.cellOffsets[i] = fm.stringWidth(String.valueOf(i));
        }
        current.contents = contents;
        current.turned = showVertical();
        current.margin = 2 * lineHeight;
        // Pad is a third of a line height, as in paintMainView; the margin of two line heights
        // leaves room for the index labels.
        current.cells = ArrayState.layoutCells(contents.cellSizes, lineHeight / 3, current.turned, current.margin);
        // Four more line heights beyond the cells leave room for the index pointers and their
        // expressions below or to the right.
        panel.setPreferredSize(new Dimension(current.cells.totalWidth + 4 * lineHeight,
                current.cells.totalHeight + 4 * lineHeight));
        panel.revalidate();
        panel.repaint();
    }

    /** Where cell i is; the cells start at margin along and lie at margin across. */
    private Rectangle cellBounds(ArrayState current, int i) {
        Dimension size = current.cells.cellSizes[i];
        int along = current.cells.cellOffsets[i];
        return current.turned ? new Rectangle(current.margin, along, size.width, size.height)
                : new Rectangle(along, current.margin, size.width, size.height);
    }

    /** Draws the cells, their indexes, and the index pointers. */
    void paintMainView(Graphics graphics) {
        ArrayState current = state;
        if (current == null || current.cells == null) {
            return;
        }
        Graphics2D g = (Graphics2D) graphics;
        PaintUtil.prepareGraphics(g);
        g.setFont(scaleFont(panel.getFont()));
        FontMetrics fm = g.getFontMetrics();
        // Same pad as configure used, so the text sits inside the cell's padding.
        int pad = lineHeight / 3;
        Color fg = ThemeManager.getInstance().getColor(Colors.FG);
        Color bg = ThemeManager.getInstance().getColor(Colors.BG);
        Color unused = ThemeManager.getInstance().getColor(Colors.EMPHASIZED_BG);
        Color mark = ThemeManager.getInstance().getColor(Colors.VIEWER_INDEX_POINTER);
        Color changed = ThemeManager.getInstance().getColor(Colors.HL_RED);
        boolean turned = current.turned;
        for (int i = 0; i < current.texts.length; i++) {
            Rectangle r = cellBounds(current, i);
            // Unused elements get the emphasized background, and the selected cell's border takes
            // the pointer colour.
            g.setColor(current.used[i] ? bg : unused);
            g.fillRect(r.x, r.y, r.width, r.height);
            g.setColor(i == selectedIndex ? mark : fg);
            g.drawRect(r.x, r.y, r.width, r.height);
            g.setColor(fg);
            // The first baseline lies one pad below the top; each field line follows one
            // lineHeight lower, matching the lines that configure counted.
            int baseline = r.y + pad + fm.getAscent();
            g.drawString(Util.chopText(current.texts[i], g, r.width - 2 * pad), r.x + pad, baseline);
            if (current.fields.get(i) != null) {
                for (String line : current.fields.get(i)) {
                    baseline += lineHeight;
                    g.drawString(Util.chopText(line, g, r.width - 2 * pad), r.x + pad, baseline);
                }
            }
            // Index labels go left of the cell and centred on its height when turned, else centred
            // above it just over the top edge.
            if (!showSimple()) {
                String index = String.valueOf(i);
                int w = current.contents.cellOffsets[i];
                if (turned) {
                    g.drawString(index, r.x - w - pad, r.y + (r.height + fm.getAscent()) / 2);
                } else {
                    g.drawString(index, r.x + (r.width - w) / 2, r.y - fm.getDescent() - 1);
                }
            }
        }
        if (current.indexes == null) {
            return;
        }
        // Offset per cell, so that several expressions pointing at one element are stacked rather
        // than drawn over each other: sideways by text width when turned, a line further down
        // otherwise.
        int[] stacked = new int[current.texts.length];
        for (IndexItem item : current.indexes) {
            int i = item.getIndex();
            // Items with an error, or pointing outside the read elements (for instance beyond
            // sizeLimit), are not drawn.
            if (item.getError() != null || i < 0 || i >= current.texts.length) {
                continue;
            }
            Rectangle r = cellBounds(current, i);
            // Items marked as changed are drawn in the highlight red, the others in the pointer
            // colour.
            g.setColor(item.isChanged() ? changed : mark);
            int width = lineHeight / 3;
            if (turned) {
                int x = r.x + r.width + pad;
                int y = r.y + r.height / 2;
                PaintUtil.drawHorzTriangle(g, y, x, width, false);
                g.drawString(item.getExpression(), x + width + pad + stacked[i], y + fm.getAscent() / 2);
                stacked[i] += fm.stringWidth(item.getExpression()) + pad;
            } else {
                int x = r.x + r.width / 2;
                int y = r.y + r.height + pad;
                PaintUtil.drawVertTriangle(g, x, y, width, false);
                int textWidth = fm.stringWidth(item.getExpression());
                g.drawString(item.getExpression(), x - textWidth / 2, y + width + fm.getAscent() + stacked[i]);
                stacked[i] += lineHeight;
            }
        }
    }
}
