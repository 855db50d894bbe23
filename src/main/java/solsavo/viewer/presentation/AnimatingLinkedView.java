/*
 * Turns the nodes that a subclass reads into an animated picture in two phases. updateState reads
 * at most sizeLimit nodes, adds object field lines, updates the selection subviewer and hands a
 * new PaintState over through the volatile pendingState. updateGui adopts that state, stores each
 * old node's bounds by id as the animation start, and calls configure, which lays the nodes out
 * and resizes the panel. Painting interpolates between old and new bounds using the shared
 * frameTime. select turns a click into a node id, and the next update shows that node.
 */
package solsavo.viewer.presentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.QuadCurve2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import solsavo.Colors;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.Util;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.Value;

import unnamed.ThemeManager;

/**
 * Base of the views that draw a structure of linked nodes (list, hash table, tree). A subclass reads the nodes
 * and gives each a place in a grid; this class sizes and places them, draws nodes and links, moves the nodes
 * that stay from their old to their new places when animation is on, and shows the clicked node's value in
 * the subviewer.
 */
abstract class AnimatingLinkedView extends PanelPresentationView {
    /** What is drawn: the nodes of one update with their layout, and where they were before. */
    static final class PaintState {
        /**
         * The drawing order; layout fills in each node's bounds.
         */
        final List<NodeData<?>> nodes;
        final String sizeText;
        final boolean valuesAreObjects;
        /**
         * The previous state's node bounds keyed by node id, filled by updateGui only when
         * animating; a node without an entry is drawn at its new place at once.
         */
        final Map<Long, Rectangle> from = new HashMap<>();
        /**
         * The time the move began; 0 means no move is running, and paintMainView sets it back to 0
         * when the move ends.
         */
        long start;
        /**
         * The preferred panel size, set by layout.
         */
        Dimension size = new Dimension();

        PaintState(List<NodeData<?>> nodes, String sizeText, boolean valuesAreObjects) {
            this.nodes = nodes;
            this.sizeText = sizeText;
            this.valuesAreObjects = valuesAreObjects;
        }
    }

    static final int DEFAULT_SIZE_LIMIT = 100;
    /**
     * Static, so every view reads the same clock value in one paint round and nodes in several
     * views move in step; paintMainView reads it, so beforePaint must run first or progress uses
     * an old time.
     */
    private static long frameTime;

    /**
     * The state being drawn; only updateGui replaces it.
     */
    PaintState paintState;
    /**
     * The newest state from updateState, waiting for updateGui; volatile so that the state written
     * in one call is seen by the other.
     */
    private volatile PaintState pendingState;
    private AnimatedLinkedPanel panel;
    /**
     * The id of the clicked node; Long.MIN_VALUE means none. It is kept across updates, so the
     * same node stays selected while its id recurs.
     */
    private volatile long selectedId = Long.MIN_VALUE;
    /**
     * Whether the subviewer shows a node, so that it is cleared once when the selection disappears
     * and not on every update.
     */
    private boolean selectionShown;
    int sizeLimit = DEFAULT_SIZE_LIMIT;
    /**
     * Set by room when reading stops early and reset at the start of each update.
     */
    private boolean limitReached;
    /** Whether nodes have a link compartment at their start (prev, left) and at their end (next, right). */
    private final boolean startLinks;
    private final boolean endLinks;
    /** Labels of the value slots, or null. */
    String[] valueLabels;
    /**
     * Computed in layout from the current font and reused by painting, so configure must run
     * before painting after a font or setting change.
     */
    private int lineHeight;
    private int nodeWidth;
    private int nodeHeight;

    AnimatingLinkedView(ViewerCreateData data, int flags, boolean startLinks, boolean endLinks) {
        // ANIMATE is always added to the caller's flags.
        super(data, flags | ANIMATE, 1);
        this.startLinks = startLinks;
        this.endLinks = endLinks;
    }

    /** Takes the time that all views animate to in this round of painting. */
    static void beforePaint() {
        frameTime = System.currentTimeMillis();
    }

    /**
     * Reads the nodes of container and gives each its grid place; {@link #room} tells when to stop. The
     * iteration order is the drawing order.
     */
    abstract Iterable<? extends NodeData<?>> readStructure(Value container, DebugContext context)
            throws ViewerException;

    /**
     * Null means that no field lines are made for object values.
     */
    public abstract List<String> getDisplayFields();

    /**
     * Null lets the first node's runtime type name the structure in the size text.
     */
    public abstract String getNodeType() throws ViewerException;

    /** Whether another node may be read after count of them; false once the size limit is reached. */
    boolean room(int count) {
        // Counts below the limit are allowed: with a limit of 100, room(99) is true and room(100)
        // is false and marks the limit as reached.
        if (count < sizeLimit) {
            return true;
        }
        limitReached = true;
        return false;
    }

    @Override
    JPanel createPanel() {
        panel = new AnimatedLinkedPanel(this);
        return panel;
    }

    @Override
    void select(int x, int y) {
        PaintState state = paintState;
        if (state == null) {
            return;
        }
        // The loop keeps the last hit, so on overlap the node painted on top wins. A click on
        // empty space clears the selection.
        long id = Long.MIN_VALUE;
        for (NodeData<?> nd : state.nodes) {
            if (nd.bounds != null && nd.bounds.contains(x, y)) {
                id = nd.id;
            }
        }
        selectedId = id;
        // Repaints at once for the highlight, then asks for an update, which puts the node's value
        // into the subviewer in updateState.
        panel.repaint();
        vidata.update();
    }

    @Override
    public void changeSizeLimit() {
        // A result of 0 or less is ignored and the old limit is kept; the update runs either way.
        int limit = getNewSizeLimit("Number of nodes to read at most:", sizeLimit, 1);
        if (limit > 0) {
            sizeLimit = limit;
        }
        vidata.update();
    }

    @Override
    public void updateState(ViewerValueData valueData, ViewerUpdateData updateData, DebugContext context)
            throws ViewerException {
        // Cleared before reading, because room only ever sets it.
        limitReached = false;
        List<NodeData<?>> nodes = new ArrayList<>();
        // Copied into a list so the structure is read once and can then be walked several times.
        for (NodeData<?> nd : readStructure(valueData.getValue(), context)) {
            nodes.add(nd);
        }
        sizeLimitExceeded(limitReached
                ? "The structure has more than " + sizeLimit + " nodes; only the first " + sizeLimit + " are read."
                : null);
        boolean objects = false;
        String nodeType = getNodeType();
        NodeData<?> selected = null;
        List<String> wanted = getDisplayFields();
        for (NodeData<?> nd : nodes) {
            // Without a configured node type, the runtime type of the first node that has a node
            // value names the structure.
            if (nd.node != null && nodeType == null) {
                nodeType = nd.node.getType(context).getName(context);
            }
            // Only slot 0 decides: a single node whose slot 0 holds an object makes the whole
            // state show value objects.
            if (nd.values != null && nd.values.length > 0 && nd.values[0] != null && nd.values[0].isObject()) {
                objects = true;
                if (wanted != null) {
                    nd.fields = fieldLines(nd.values[0], wanted, context);
                }
            }
            // Matched by id, so the selection survives an update that rebuilds every NodeData.
            if (nd.id == selectedId) {
                selected = nd;
            }
        }
        if (selected != null) {
            // Shows slot 0's value when the node has one, otherwise the node itself.
            Value shown = selected.values != null && selected.values.length > 0 ? selected.values[0] : selected.node;
            setSelectionViewValue(0, shown, context, "", String.valueOf(selected.loc), updateData.isReset());
            selectionShown = true;
        } else if (selectionShown) {
            // Clears the subviewer once when the selected node is gone.
            setSelectionViewValue(0, null, context, "", "", false);
            selectionShown = false;
        }
        String sizeText = nodes.size() + " nodes" + (nodeType == null ? "" : " of " + nodeType);
        // Nothing is drawn yet; updateGui picks this state up.
        pendingState = new PaintState(nodes, sizeText, objects);
    }

    /** The lines "name = value" of the named fields of an object value. */
    static List<String> fieldLines(Value value, List<String> names, DebugContext context) throws ViewerException {
        List<String> lines = new ArrayList<>();
        // Only the named fields are kept, in the type's field order rather than the order of
        // names.
        for (Field field : value.getType(context).getFields(1)) {
            if (names.contains(field.getName())) {
                lines.add(field.getName() + " = " + shortText(value.getFieldValue(context, field), context));
            }
        }
        return lines;
    }

    /** A primitive's value, "null", or an object's class name without its package. */
    static String shortText(Value value, DebugContext context) {
        if (value.isNull()) {
            return "null";
        }
        if (value.isPrimitive()) {
            return value.getValueString();
        }
        String name = value.getType(context).getName(context);
        // For example java.util.HashMap gives HashMap; a name without a dot is kept whole, because
        // lastIndexOf returns -1.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** The default text of a value: its string form, or "null". */
    static String valueText(Value value, DebugContext context) throws ViewerException {
        return value == null || value.isNull() ? "null" : value.toString(context);
    }

    @Override
    public void updateGui() {
        super.updateGui();
        PaintState next = pendingState;
        // Returns when nothing is new or this state is already adopted, so repeated GUI updates do
        // not restart the animation.
        if (next == null || next == paintState) {
            return;
        }
        setValuesAreObjects(next.valuesAreObjects);
        // Old bounds are stored only when a previous picture exists and animation is on; otherwise
        // nodes jump straight to their places.
        if (paintState != null && animate()) {
            for (NodeData<?> nd : paintState.nodes) {
                if (nd.bounds != null) {
                    next.from.put(nd.id, nd.bounds);
                }
            }
            next.start = System.currentTimeMillis();
        }
        paintState = next;
        setSizeLabelText(next.sizeText);
        // Layout must follow adoption so that the new nodes have bounds before they are painted.
        configure();
    }

    @Override
    public void configure() {
        PaintState state = paintState;
        // Called before the panel exists or before any update arrives; it does nothing then.
        if (panel == null || state == null) {
            return;
        }
        // Uses the same scaled font that paintMainView sets, so measured widths match the drawn
        // text.
        layout(state, panel.getFontMetrics(scaleFont(panel.getFont())));
        panel.setPreferredSize(state.size);
        panel.revalidate();
        panel.repaint();
    }

    /** Whether value slots show an arrow to a box of the value object rather than the value's text. */
    private boolean valueBoxes(PaintState state) {
        // Embedded display wins: boxes appear only when values are objects and embedding is off.
        return !showEmbedded() && state.valuesAreObjects;
    }

    private int linkCompartments() {
        // Simple display drops the compartments; otherwise there is one for each side that has
        // links, 0 to 2 in all.
        return showSimple() ? 0 : (startLinks ? 1 : 0) + (endLinks ? 1 : 0);
    }

    /** Sizes the nodes alike and places them on the grid, turned and mirrored as the settings say. */
    void layout(PaintState state, FontMetrics fm) {
        lineHeight = fm.getHeight();
        // Padding is a quarter line, e.g. 4 px for a 16 px line.
        int pad = lineHeight / 4;
        // A cap on slot text width: for example, getElementChars() of 200 with a 12 pt font gives
        // 240 px. The cap is never narrower than one 'n'.
        int maxText = Math.max(fm.charWidth('n'), getElementChars() * fm.getFont().getSize() / 10);
        int slots = 1;
        // Starts at one line height so that empty texts still get room.
        int textWidth = lineHeight;
        double maxCol = 0;
        double maxRow = 0;
        for (NodeData<?> nd : state.nodes) {
            if (nd.texts != null) {
                slots = Math.max(slots, nd.texts.length);
                for (int i = 0; i < nd.texts.length; i++) {
                    // Each text counts only up to the cap; longer texts are chopped when drawn.
                    textWidth = Math.max(textWidth, Math.min(maxText, fm.stringWidth(slotText(nd, i))));
                }
            }
            maxCol = Math.max(maxCol, nd.col);
            maxRow = Math.max(maxRow, nd.row);
        }
        if (valueBoxes(state)) {
            // With value boxes a slot holds only a dot, so one line height is enough; the text
            // goes into the box.
            textWidth = lineHeight;
        }
        // For example, 16 px lines, 80 px text and two compartments give 80 + 8 + 32 = 120 px
        // wide; two slots give 2 * 16 + 8 = 40 px high.
        nodeWidth = textWidth + 2 * pad + linkCompartments() * lineHeight;
        nodeHeight = slots * lineHeight + 2 * pad;
        if (showRound()) {
            // Round nodes are made square so that the oval is a circle.
            nodeWidth = nodeHeight = Math.max(nodeWidth, nodeHeight);
        }
        // room across the structure for the value boxes hanging below (or, turned, beside) the nodes
        int boxRoom = 0;
        if (valueBoxes(state)) {
            int lines = 1;
            int boxWidth = nodeWidth;
            for (NodeData<?> nd : state.nodes) {
                if (nd.fields != null) {
                    lines = Math.max(lines, 1 + nd.fields.size());
                    for (String field : nd.fields) {
                        boxWidth = Math.max(boxWidth, fm.stringWidth(field) + 2 * pad);
                    }
                }
            }
            // Across rows a box needs its height when it hangs below and its width when the view
            // is turned, plus two lines for the arrow.
            boxRoom = 2 * lineHeight + (showVertical() ? boxWidth : lines * lineHeight + 2 * pad);
        }
        // Grid steps are one node plus three lines of gap along the main direction, and two lines
        // plus box room across it. For example, 120 px nodes with 16 px lines step 168 px along a
        // row.
        int stepX = showVertical() ? nodeWidth + 2 * lineHeight + boxRoom : nodeWidth + 3 * lineHeight;
        int stepY = showVertical() ? nodeHeight + 3 * lineHeight : nodeHeight + 2 * lineHeight + boxRoom;
        int margin = 2 * lineHeight;
        int width = 0;
        int height = 0;
        for (NodeData<?> nd : state.nodes) {
            // Reversed display counts columns from the far end, e.g. col 0 of 0..4 is placed at 4.
            double main = showReversed() ? maxCol - nd.col : nd.col;
            // Vertical display swaps the axes: rows go across and columns go down.
            double gx = showVertical() ? nd.row : main;
            double gy = showVertical() ? main : nd.row;
            // A node flagged cell is nodeHeight wide, so it is square.
            int w = nd.cell ? nodeHeight : nodeWidth;
            // Fractional grid places are rounded, e.g. col 1.5 with a 168 px step lands 252 px
            // after the margin.
            nd.bounds = new Rectangle(margin + (int) Math.round(gx * stepX), margin + (int) Math.round(gy * stepY), w,
                    nodeHeight);
            // The size covers one full step past the farthest node, which leaves room for links
            // and boxes beyond it.
            width = Math.max(width, nd.bounds.x + stepX);
            height = Math.max(height, nd.bounds.y + stepY);
        }
        // The margin is added on the far side as well.
        state.size = new Dimension(width + margin, height + margin);
    }

    private String slotText(NodeData<?> nd, int slot) {
        String text = nd.texts[slot];
        // Labels show only outside simple display and only for slots that have one, e.g. "key: 5".
        if (!showSimple() && valueLabels != null && slot < valueLabels.length && valueLabels[slot] != null) {
            return valueLabels[slot] + ": " + text;
        }
        return text;
    }

    Dimension getMainSize() {
        PaintState state = paintState;
        // Returns a copy so callers cannot change the state's size.
        return state == null ? new Dimension() : new Dimension(state.size);
    }

    /** Draws state into comp, moving nodes from their old places while an animation runs. */
    void paintMainView(Graphics graphics, JComponent comp, PaintState state) {
        if (state == null) {
            return;
        }
        Graphics2D g = (Graphics2D) graphics;
        PaintUtil.prepareGraphics(g);
        g.setFont(scaleFont(comp.getFont()));
        double progress = 1;
        if (state.start > 0) {
            // Progress runs from 0 to 1 over the animate delay, e.g. 150 ms into a 300 ms delay
            // draws nodes halfway. The delay is at least 1 ms, so a zero delay does not divide by
            // zero.
            progress = (frameTime - state.start) / (double) Math.max(1, getAnimateDelay());
            if (progress < 1) {
                // Asks for another frame in 20 ms while the move lasts; these requests drive the
                // animation.
                comp.repaint(20);
            } else {
                progress = 1;
                // Reset so that later paints skip the timing entirely.
                state.start = 0;
            }
        }
        // Computed once, so links and nodes agree on where each node is in this frame.
        Map<NodeData<?>, Rectangle> at = new HashMap<>();
        for (NodeData<?> nd : state.nodes) {
            at.put(nd, between(state.from.get(nd.id), nd.bounds, progress));
        }
        Color fg = ThemeManager.getInstance().getColor(Colors.FG);
        Color bg = ThemeManager.getInstance().getColor(Colors.BG);
        Color mark = ThemeManager.getInstance().getColor(Colors.VIEWER_INDEX_POINTER);
        g.setColor(fg);
        // Links are drawn first so that the nodes paint over their ends.
        for (NodeData<?> nd : state.nodes) {
            for (int i = 0; i < nd.targets.size(); i++) {
                NodeData<?> target = nd.targets.get(i);
                Rectangle to = at.get(target);
                // A target missing from this state, e.g. one beyond the size limit, gets no link.
                if (to != null) {
                    paintLink(g, nd, target, at.get(nd), to, nd.targetLabels.get(i), nd.startLinks.get(i));
                }
            }
        }
        for (NodeData<?> nd : state.nodes) {
            paintNode(g, nd, at.get(nd), state, nd.id == selectedId ? mark : fg, bg);
        }
    }

    private static Rectangle between(Rectangle from, Rectangle to, double progress) {
        // Nodes with no old place, and the final frame, use the new bounds as they are.
        if (from == null || progress >= 1) {
            return to;
        }
        // Only the position moves; the size is the new one throughout.
        return new Rectangle((int) Math.round(from.x + (to.x - from.x) * progress),
                (int) Math.round(from.y + (to.y - from.y) * progress), to.width, to.height);
    }

    private void paintNode(Graphics2D g, NodeData<?> nd, Rectangle r, PaintState state, Color fg, Color bg) {
        int pad = lineHeight / 4;
        // Cells stay rectangles even in round display.
        boolean round = showRound() && !nd.cell;
        // Filled with the background first so links running under the node are hidden.
        g.setColor(bg);
        if (round) {
            g.fillOval(r.x, r.y, r.width, r.height);
        } else {
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        g.setColor(fg);
        if (round) {
            g.drawOval(r.x, r.y, r.width, r.height);
        } else {
            g.drawRect(r.x, r.y, r.width, r.height);
        }
        int textX = r.x + pad;
        int textRight = r.x + r.width - pad;
        // Compartment dividers sit one line height in from each linked side, and the text area is
        // narrowed past them.
        if (!nd.cell && linkCompartments() > 0 && !round) {
            if (startLinks) {
                g.drawLine(r.x + lineHeight, r.y, r.x + lineHeight, r.y + r.height);
                textX += lineHeight;
            }
            if (endLinks) {
                g.drawLine(r.x + r.width - lineHeight, r.y, r.x + r.width - lineHeight, r.y + r.height);
                textRight -= lineHeight;
            }
        }
        FontMetrics fm = g.getFontMetrics();
        int baseline = r.y + pad + fm.getAscent();
        if (nd.texts != null) {
            for (int i = 0; i < nd.texts.length; i++) {
                // With value boxes each slot shows a dot where its arrow would start, and only
                // slot 0 draws a box.
                if (!nd.cell && valueBoxes(state)) {
                    int cx = (textX + textRight) / 2;
                    int cy = baseline - fm.getAscent() / 2;
                    g.fillOval(cx - pad / 2, cy - pad / 2, pad, pad);
                    if (i == 0) {
                        paintValueBox(g, nd, cx, cy, r, fm);
                    }
                } else {
                    // Text is cut to the room between the compartments.
                    String text = Util.chopText(slotText(nd, i), g, textRight - textX);
                    int x = round ? r.x + (r.width - fm.stringWidth(text)) / 2 : textX;
                    g.drawString(text, x, baseline);
                }
                baseline += lineHeight;
            }
        }
        // The label sits above the node, with an arrow one line height long down onto its top
        // edge.
        if (nd.label != null) {
            int lx = r.x + (r.width - fm.stringWidth(nd.label)) / 2;
            g.drawString(nd.label, lx, r.y - lineHeight - fm.getDescent());
            PaintUtil.drawArrow(g, r.x + r.width / 2, r.y - lineHeight, r.x + r.width / 2, r.y, pad + 2);
        }
    }

    /** The value object of slot 0 drawn as a box below the node, with an arrow from the slot. */
    private void paintValueBox(Graphics2D g, NodeData<?> nd, int fromX, int fromY, Rectangle r, FontMetrics fm) {
        List<String> lines = new ArrayList<>();
        lines.add(nd.texts[0]);
        if (nd.fields != null) {
            lines.addAll(nd.fields);
        }
        int pad = lineHeight / 4;
        // At least as wide as a node, widened to the longest line.
        int width = nodeWidth;
        for (String line : lines) {
            width = Math.max(width, fm.stringWidth(line) + 2 * pad);
        }
        int height = lines.size() * lineHeight + 2 * pad;
        // The box sits two lines away from the node: beside it when vertical, below it otherwise,
        // which matches the room that layout reserved.
        Rectangle box = showVertical()
                ? new Rectangle(r.x + r.width + 2 * lineHeight, r.y, width, height)
                : new Rectangle(r.x, r.y + r.height + 2 * lineHeight, width, height);
        if (showVertical()) {
            PaintUtil.drawArrow(g, fromX, fromY, box.x, fromY, pad + 2);
        } else {
            PaintUtil.drawArrow(g, fromX, fromY, fromX, box.y, pad + 2);
        }
        Color fg = g.getColor();
        // Filled with the background so links behind the box are hidden.
        g.setColor(ThemeManager.getInstance().getColor(Colors.BG));
        g.fillRect(box.x, box.y, box.width, box.height);
        g.setColor(fg);
        g.drawRect(box.x, box.y, box.width, box.height);
        int baseline = box.y + pad + fm.getAscent();
        for (String line : lines) {
            g.drawString(line, box.x + pad, baseline);
            baseline += lineHeight;
        }
    }

    /**
     * Draws an arrow from node from to node to: out of the link compartment when nodes have them, else from the
     * edge; a link that skips over the grid's neighbours is drawn as a curve around the nodes between.
     */
    private void paintLink(Graphics2D g, NodeData<?> nd, NodeData<?> target, Rectangle from, Rectangle to,
            String label, boolean fromStart) {
        int head = lineHeight / 4 + 2;
        double fx;
        double fy = from.getCenterY();
        // A link starts at the dot of the start or end compartment, otherwise at the node's
        // centre.
        if (!nd.cell && linkCompartments() > 0 && !showRound()) {
            fx = fromStart ? from.x + lineHeight / 2.0 : from.x + from.width - lineHeight / 2.0;
            g.fillOval((int) fx - 2, (int) fy - 2, 5, 5);
        } else {
            fx = from.getCenterX();
        }
        double tx = to.getCenterX();
        double ty = to.getCenterY();
        // both ends move a little to the side of their direction, so links both ways stay apart
        double dx = tx - fx;
        double dy = ty - fy;
        double len = Math.max(1, Math.hypot(dx, dy));
        double side = lineHeight / 6.0;
        // The offset is perpendicular to the link: a link going right moves both ends down by
        // lineHeight/6 and a link going left moves them up, so a pair of opposite links do not
        // overlap.
        fx -= dy / len * side;
        fy += dx / len * side;
        tx -= dy / len * side;
        ty += dx / len * side;
        // The arrow ends where the line leaves the target rectangle, not at its centre.
        double[] end = edgePoint(to, fx, fy, tx, ty);
        if (!skips(nd, target)) {
            // Without a compartment the link starts at the source's edge instead of its centre.
            if (nd.cell || linkCompartments() == 0 || showRound()) {
                double[] start = edgePoint(from, tx, ty, fx, fy);
                fx = start[0];
                fy = start[1];
            }
            PaintUtil.drawArrow(g, (int) fx, (int) fy, (int) end[0], (int) end[1], head);
        } else {
            // The control point sits three lines off the midpoint on the same side as the offset,
            // so the curve bows around the nodes in between.
            double mx = (fx + tx) / 2 - dy / len * lineHeight * 3;
            double my = (fy + ty) / 2 + dx / len * lineHeight * 3;
            g.draw(new QuadCurve2D.Double(fx, fy, mx, my, tx, ty));
            // The head aims along the curve's last stretch, from the control point to the target's
            // edge.
            end = edgePoint(to, mx, my, tx, ty);
            double ax = end[0] - mx;
            double ay = end[1] - my;
            double alen = Math.max(1, Math.hypot(ax, ay));
            // A short arrow, one head long and ending at the edge, draws just the head.
            PaintUtil.drawArrow(g, (int) (end[0] - ax / alen * head), (int) (end[1] - ay / alen * head),
                    (int) end[0], (int) end[1], head);
        }
        if (!label.isEmpty() && !showSimple()) {
            g.drawString(label, (int) ((fx + end[0]) / 2) + 2, (int) ((fy + end[1]) / 2) - 2);
        }
    }

    /** Whether a link passes over other nodes of its row: it goes more than one column along the row. */
    static boolean skips(NodeData<?> from, NodeData<?> to) {
        // Same row within 0.01 and more than one column apart: cols 0 and 2 skip, cols 0 and 1 do
        // not.
        return Math.abs(from.row - to.row) < 0.01 && Math.abs(from.col - to.col) > 1.01;
    }

    /** Where the line from (x1, y1) towards (x2, y2), a point inside r, leaves r. */
    static double[] edgePoint(Rectangle r, double x1, double y1, double x2, double y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        // Moves from the inside point (x2, y2) toward (x1, y1) by the smallest fraction t that
        // reaches a side, with t capped at 1. For example, r at 0,0 sized 100x50 with inside point
        // (50,25) and outer point (250,25) gives t = 50/200 = 0.25 and the result (100,25).
        double t = 1;
        if (dx != 0) {
            t = Math.min(t, Math.abs((dx > 0 ? r.x + r.width - x2 : r.x - x2) / dx));
        }
        if (dy != 0) {
            t = Math.min(t, Math.abs((dy > 0 ? r.y + r.height - y2 : r.y - y2) / dy));
        }
        return new double[] {x2 + dx * t, y2 + dy * t};
    }

    @Override
    public void destroy() {
        // Drops both states so that their nodes and values are no longer held.
        super.destroy();
        paintState = null;
        pendingState = null;
    }
}
