/*
 * Manages the value windows of a document on one or two desktops: adding, removing, sorting and
 * grid-snapping them, splitting and joining the view, and saving or loading the layout as XML.
 * Changes reach the view listener through changed(), which a view-only view keeps to itself, and
 * suspendLayout silences per-window reports during batch moves. As a state listener of the bound
 * session, it refreshes window values on the Swing event thread when auto reload is on, and it
 * drops the binding when the session exits.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

/**
 * The graphical view of a document window: internal windows, each showing an expression and its value, on a
 * desktop with a grid that can be shown and snapped to. The view can be split into two desktops side by side.
 * The document is saved as XML. While bound to a debug session, the windows with an expression take the values
 * again whenever the program stops, if reloading is on.
 */
@SuppressWarnings("serial")
public class MainWindow extends JPanel implements StateListener {
    /**
     * Tag name of the root element; load throws for any other root.
     */
    static final String ROOT = "canvas";
    /**
     * Lower bound for the grid size limit used when loading, so a maxSize below 2 still allows a
     * limit of 2.
     */
    private static final int MIN_GRID = 2;

    /** The desktop the windows of the document are placed on. */
    final JDesktopPane desktop = new GridDesktop();
    boolean showGrid;
    /**
     * Null until the grid is first needed; getGridSettings creates default settings.
     */
    GridSettings gridSettings;
    /** Set while windows are placed in a batch, so that the desktop is laid out once at the end. */
    boolean suspendLayout;
    /**
     * The look and feel's title bar colour for active internal windows, or blue when it defines
     * none.
     */
    final Color anchorColor;
    private boolean snapToGrid;
    private boolean autoReload;
    private boolean collapsed;
    /**
     * When true, changed() never notifies the listener.
     */
    private final boolean viewOnly;
    private final ViewListener listener;
    /**
     * The bound session; this view is registered as its state listener for as long as the field
     * holds it.
     */
    private Scheduler context;
    /** The name of the project the document belongs to, or null. */
    private String projectName;
    /**
     * Non-null exactly while the view is split; split and join set and clear splitPane together
     * with it.
     */
    private JDesktopPane secondDesktop;
    private BorderlessSplitPane splitPane;
    /**
     * Dialogs opened for the windows, disposed all at once by disposeDialogs.
     */
    private final List<Window> dialogs = new ArrayList<>();

    MainWindow(Scheduler context, boolean showGrid, boolean autoReload, boolean viewOnly, ViewListener listener) {
        super(new BorderLayout());
        this.showGrid = showGrid;
        this.autoReload = autoReload;
        this.viewOnly = viewOnly;
        this.listener = listener;
        Color color = UIManager.getColor("InternalFrame.activeTitleBackground");
        anchorColor = color != null ? color : Color.BLUE;
        add(desktop, BorderLayout.CENTER);
        // Runs last because it calls the listener and registers this view; with a null context it
        // returns at once, since the field starts as null.
        setContext(context);
    }

    /** The desktop that paints the grid under the windows. */
    private final class GridDesktop extends JDesktopPane {
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // The grid is drawn over the background and under the internal windows, which Swing
            // paints after paintComponent; nothing is drawn while no settings exist.
            if (showGrid && gridSettings != null) {
                g.setColor(getForeground());
                gridSettings.drawGrid(g, getWidth(), getHeight());
            }
        }
    }

    // ---- the document's windows

    List<ValueFrame> getFrames() {
        // Windows of the first desktop come first, then those of the second; other internal frames
        // are skipped. selectFrame and toElement both rely on this order.
        List<ValueFrame> frames = new ArrayList<>();
        for (JDesktopPane pane : desktops()) {
            for (JInternalFrame frame : pane.getAllFrames()) {
                if (frame instanceof ValueFrame) {
                    frames.add((ValueFrame) frame);
                }
            }
        }
        return frames;
    }

    private List<JDesktopPane> desktops() {
        // Always holds the first desktop, plus the second one only while split.
        List<JDesktopPane> panes = new ArrayList<>();
        panes.add(desktop);
        if (secondDesktop != null) {
            panes.add(secondDesktop);
        }
        return panes;
    }

    /** Puts a window for the expression on the first desktop, at the point or below the others. */
    ValueFrame addFrame(String expression, String text, Point location) {
        ValueFrame frame = new ValueFrame(this, expression, text);
        place(desktop, frame, location);
        return frame;
    }

    private void place(JDesktopPane pane, ValueFrame frame, Point location) {
        // Packing first makes the bounds below use the window's preferred size.
        frame.pack();
        // Without a point, windows cascade 30 px apart: with 2 windows already on the pane, the
        // new one goes to (10, 70). Snapping then moves that point before the bounds are set.
        Point p = location != null ? new Point(location) : new Point(10, 10 + 30 * pane.getAllFrames().length);
        if (snapToGrid && gridSettings != null) {
            gridSettings.snapPoint(p, 0, 0);
        }
        frame.setAnchorBounds(p.x, p.y, frame.getWidth(), frame.getHeight());
        pane.add(frame);
        frame.setVisible(true);
        frame.onOpen();
    }

    void removeFrame(ValueFrame frame) {
        // onClose runs before dispose, then the document is marked changed.
        frame.onClose();
        frame.dispose();
        changed();
    }

    /** Shows a value of the debugged program in the view (the view-only window of a value). */
    void load(Scheduler context, Item capabilities, Value value, Type type, String path, String text, Scope scope,
            Object unused, Point location, Document config) {
        // Binds the session first so the refresh at the end reads from it.
        setContext(context);
        // The expression falls back from the path to the item's label, the text from the given
        // text to its description; either may still end up null.
        String expression = path != null ? path : capabilities != null ? capabilities.getLabel() : null;
        String shown = text != null ? text : capabilities != null ? capabilities.getDescription() : null;
        ValueFrame frame = addFrame(expression, shown, location);
        frame.setValue(value);
        if (config != null && config.getDocumentElement() != null) {
            frame.setTitle(config.getDocumentElement().getAttribute("title"));
        }
        // Refreshes every window, not just the new one.
        refreshValues();
    }

    /** Selects the window with the number (counted from 0), if there is one. */
    void selectFrame(int index) {
        List<ValueFrame> frames = getFrames();
        // The number follows the order of getFrames; out-of-range numbers are ignored, and a
        // vetoed selection is shown as a message instead of thrown.
        if (index >= 0 && index < frames.size()) {
            try {
                frames.get(index).setSelected(true);
            } catch (java.beans.PropertyVetoException e) {
                listener.showMessage(e.getMessage(), null, false);
            }
        }
    }

    /** Tells the document window that the document was changed. */
    void changed() {
        if (!viewOnly) {
            listener.contentChanged();
        }
    }

    /** Called by a window of the document when it was moved, resized or made transparent. */
    void frameStateChanged() {
        // During batch placement each move is not reported; the batch reports once at its end, and
        // a load reports none for the moves.
        if (!suspendLayout) {
            changed();
        }
    }

    /** Removes all windows: an empty document. */
    void reset() {
        // Ends any split first, so the empty document has a single desktop.
        join();
        for (ValueFrame frame : getFrames()) {
            frame.onClose();
            frame.dispose();
        }
        projectName = null;
        // Notifies the listener directly, not through changed(), so a view-only view reports the
        // reset too.
        listener.contentChanged();
    }

    // ---- grid

    boolean isGridShown() {
        return showGrid;
    }

    void setGridShown(boolean shown) {
        showGrid = shown;
        if (shown) {
            // Showing the grid creates default settings, so painting has something to draw.
            getGridSettings();
        }
        repaintDesktops();
    }

    boolean isSnapToGrid() {
        return snapToGrid;
    }

    void setSnapToGrid(boolean snap) {
        snapToGrid = snap;
        if (snap) {
            // Turning snapping on moves every existing window onto the grid at once.
            alignToGrid(true);
        }
    }

    GridSettings getGridSettings() {
        if (gridSettings == null) {
            // Created on first use, so callers of this method never receive null.
            gridSettings = new GridSettings(0, 10, 0, 10);
        }
        return gridSettings;
    }

    void setGridSettings(GridSettings settings) {
        gridSettings = settings;
        if (snapToGrid) {
            // New settings realign all windows when snapping is on.
            alignToGrid(true);
        }
        repaintDesktops();
    }

    /** Moves the windows (all, or only the selected one) to the nearest grid points. */
    void alignToGrid(boolean all) {
        GridSettings grid = getGridSettings();
        // Each setLocation inside the loop goes unreported; one relayout and one change follow the
        // loop. Only the top-left corner is snapped, and sizes are kept.
        suspendLayout = true;
        for (ValueFrame frame : getFrames()) {
            if (all || frame.isSelected()) {
                Point p = frame.getLocation();
                grid.snapPoint(p, 0, 0);
                frame.setLocation(p);
            }
        }
        suspendLayout = false;
        revalidateDesktops();
        changed();
    }

    /** Places the windows in a column in the order of their titles. */
    void sort() {
        List<ValueFrame> frames = getFrames();
        // Titles are compared ignoring case; List.sort is stable, so equal titles keep the order
        // of getFrames.
        frames.sort(Comparator.comparing(JInternalFrame::getTitle, String.CASE_INSENSITIVE_ORDER));
        suspendLayout = true;
        int y = 10;
        for (ValueFrame frame : frames) {
            // Windows on the second desktop move to the first, so after sorting the second desktop
            // is empty but the split stays.
            if (frame.getDesktopPane() != desktop) {
                frame.getDesktopPane().remove(frame);
                desktop.add(frame);
            }
            Point p = new Point(10, y);
            if (snapToGrid) {
                getGridSettings().snapPoint(p, 0, 0);
            }
            frame.setLocation(p);
            // The next top is below the window just placed plus a 4 px gap: a window at y 10 with
            // height 50 puts the next at 64, before its own snap.
            y = p.y + frame.getHeight() + 4;
        }
        suspendLayout = false;
        revalidateDesktops();
        changed();
    }

    private void repaintDesktops() {
        for (JDesktopPane pane : desktops()) {
            pane.repaint();
        }
    }

    private void revalidateDesktops() {
        for (JDesktopPane pane : desktops()) {
            pane.revalidate();
            pane.repaint();
        }
    }

    // ---- split view

    /** Splits the view into two desktops and moves the selected window to the new one. */
    void split() {
        // A second call while split does nothing.
        if (secondDesktop != null) {
            return;
        }
        secondDesktop = new GridDesktop();
        splitPane = new BorderlessSplitPane(this, JSplitPane.HORIZONTAL_SPLIT);
        // Taking the desktop out of the CENTER slot first leaves the slot for the split pane.
        remove(desktop);
        splitPane.setLeftComponent(desktop);
        splitPane.setRightComponent(secondDesktop);
        splitPane.setResizeWeight(0.5);
        add(splitPane, BorderLayout.CENTER);
        // Only the selected window moves; with none selected, the new desktop starts empty.
        JInternalFrame selected = desktop.getSelectedFrame();
        if (selected != null) {
            desktop.remove(selected);
            secondDesktop.add(selected);
        }
        // A new split always starts with both desktops shown.
        collapsed = false;
        revalidate();
        repaint();
        changed();
    }

    /** Puts the windows of the second desktop back on the first one and ends the split. */
    void join() {
        if (secondDesktop == null) {
            return;
        }
        // Loops over the array from getAllFrames, so removing frames from the desktop does not
        // change the loop.
        for (JInternalFrame frame : secondDesktop.getAllFrames()) {
            secondDesktop.remove(frame);
            desktop.add(frame);
        }
        remove(splitPane);
        splitPane = null;
        secondDesktop = null;
        add(desktop, BorderLayout.CENTER);
        revalidate();
        repaint();
        changed();
    }

    boolean isSplit() {
        return secondDesktop != null;
    }

    /** Hides the second desktop of a split view, or shows it again. */
    void setCollapsed(boolean collapse) {
        // Nothing happens when the view is not split or already in the wanted state; secondDesktop
        // is non-null whenever splitPane is.
        if (splitPane == null || collapse == collapsed) {
            return;
        }
        collapsed = collapse;
        secondDesktop.setVisible(!collapse);
        if (!collapse) {
            // Showing the second desktop again puts the divider back in the middle.
            splitPane.setDividerLocation(0.5);
        }
        splitPane.revalidate();
    }

    // ---- debug session

    Scheduler getContext() {
        return context;
    }

    /** Binds the view to a debug session, or to none. */
    void setContext(Scheduler newContext) {
        // For the same session, no listener registration changes and no notification is sent.
        if (context == newContext) {
            return;
        }
        if (context != null) {
            // Unregisters from the old session so that it stops calling this view.
            context.removeStateListener(this);
        }
        context = newContext;
        if (context != null) {
            context.addStateListener(this);
            String name = idOf(context);
            // A session with no project name keeps the name already held.
            if (name != null) {
                projectName = name;
            }
        }
        listener.contextChanged();
    }

    /** The name of the project the document belongs to, or null. */
    String getProjectName() {
        return projectName;
    }

    /** What names a debug session for the documents bound to it: the name of its project, or null. */
    static String idOf(Scheduler context) {
        // Only a ProjectContext with a project yields a name; any other session yields null.
        if (context instanceof ProjectContext) {
            Project project = ((ProjectContext) context).getProject();
            return project == null ? null : project.getName();
        }
        return null;
    }

    boolean isAutoReload() {
        return autoReload;
    }

    void setAutoReload(boolean reload) {
        autoReload = reload;
        // Turning reloading on refreshes the windows at once.
        if (reload) {
            refreshValues();
        }
    }

    /** Takes the values of the windows' expressions again from the debug session. */
    void refreshValues() {
        for (ValueFrame frame : getFrames()) {
            // Each window reads its value through the current session, which may be null.
            frame.refresh(context);
        }
    }

    @Override
    public void stateChanged(Event event) {
        if (autoReload) {
            // The refresh is posted to the Swing event thread rather than run in the calling
            // thread.
            javax.swing.SwingUtilities.invokeLater(this::refreshValues);
        }
    }

    @Override
    public void stateCleared(Event event) {
        listener.showMessage(null, null, false);
    }

    @Override
    public void stateUpdated(Event event) {
        // An update follows the same rule as a state change.
        stateChanged(event);
    }

    @Override
    public void stateEntered(Event event) {
        listener.contextChanged();
    }

    @Override
    public void stateExited(Event event) {
        // Unbinding is posted to the Swing event thread; it also unregisters this view from the
        // ending session.
        javax.swing.SwingUtilities.invokeLater(() -> setContext(null));
    }

    /** Ends the binding to the debug session and closes the windows' dialogs. */
    void release() {
        setContext(null);
        // Clears the list afterwards, so a later call does not dispose the same dialogs again.
        disposeDialogs();
    }

    /** Keeps a dialog opened for a window of the document, to close it with the document. */
    void addDialog(Window dialog) {
        dialogs.add(dialog);
    }

    void disposeDialogs() {
        for (Window dialog : dialogs) {
            dialog.dispose();
        }
        dialogs.clear();
    }

    // ---- XML

    /** The document as an element: grid, split and the windows with their places and texts. */
    Element toElement(Document document) {
        Element root = document.createElement(ROOT);
        // Booleans are written as "true" or "false" so that Boolean.parseBoolean reads them back
        // in load.
        root.setAttribute("showGrid", String.valueOf(showGrid));
        root.setAttribute("snap", String.valueOf(snapToGrid));
        root.setAttribute("split", String.valueOf(isSplit()));
        if (projectName != null) {
            root.setAttribute("project", projectName);
        }
        // The grid element is written only when settings exist, so a load leaves them null
        // otherwise.
        if (gridSettings != null) {
            Element grid = document.createElement("grid");
            gridSettings.saveToXml(document, grid);
            root.appendChild(grid);
        }
        for (ValueFrame frame : getFrames()) {
            Element element = document.createElement("frame");
            Rectangle b = frame.getBounds();
            // Four integers separated by spaces, e.g. "10 40 200 80", the form parseBounds reads.
            element.setAttribute("bounds", b.x + " " + b.y + " " + b.width + " " + b.height);
            // True only for windows placed on the second desktop.
            element.setAttribute("second", String.valueOf(frame.getDesktopPane() == secondDesktop));
            element.setAttribute("transparent", String.valueOf(frame.isTransparent()));
            element.setAttribute("title", frame.getTitle());
            // Left out when null, so load gives back a null expression through hasAttribute.
            if (frame.expression != null) {
                element.setAttribute("expression", frame.expression);
            }
            element.setTextContent(frame.getText());
            root.appendChild(element);
        }
        return root;
    }

    /**
     * Replaces the document by the one in the XML.
     *
     * @param maxSize the largest grid spacing allowed
     */
    void load(Node node, int maxSize) throws XmlParseException {
        // Accepts a whole Document or its root element.
        Element root = node instanceof Document ? ((Document) node).getDocumentElement() : (Element) node;
        if (root == null || !ROOT.equals(root.getTagName())) {
            throw new XmlParseException("The file holds no document.");
        }
        // All bounds are parsed before reset, so a bad bounds string throws and leaves the current
        // document as it was. getElementsByTagName finds frame elements at any depth.
        List<Object[]> frames = new ArrayList<>();
        NodeList children = root.getElementsByTagName("frame");
        for (int i = 0; i < children.getLength(); i++) {
            Element element = (Element) children.item(i);
            frames.add(new Object[] {element, parseBounds(element.getAttribute("bounds"))});
        }
        GridSettings grid = null;
        NodeList grids = root.getElementsByTagName("grid");
        if (grids.getLength() > 0) {
            // The limit passed is maxSize, but never less than MIN_GRID.
            grid = new GridSettings((Element) grids.item(0), Math.max(MIN_GRID, maxSize));
        }
        // reset joins any split and clears the project name, so both are restored from the
        // attributes after it.
        reset();
        gridSettings = grid;
        // A missing attribute parses as false.
        showGrid = Boolean.parseBoolean(root.getAttribute("showGrid"));
        snapToGrid = Boolean.parseBoolean(root.getAttribute("snap"));
        projectName = root.hasAttribute("project") ? root.getAttribute("project") : null;
        // The second desktop must exist before the windows are placed on it.
        if (Boolean.parseBoolean(root.getAttribute("split"))) {
            split();
        }
        suspendLayout = true;
        for (Object[] entry : frames) {
            Element element = (Element) entry[0];
            Rectangle b = (Rectangle) entry[1];
            String expression = element.hasAttribute("expression") ? element.getAttribute("expression") : null;
            ValueFrame frame = new ValueFrame(this, expression, element.getTextContent());
            frame.setTitle(element.getAttribute("title"));
            // A window marked second goes to the first desktop when the document was saved without
            // a split.
            JDesktopPane pane = secondDesktop != null && Boolean.parseBoolean(element.getAttribute("second"))
                    ? secondDesktop : desktop;
            pane.add(frame);
            // Bounds are set as saved, after adding the window and without snapping.
            frame.setBounds(b);
            frame.setTransparent(Boolean.parseBoolean(element.getAttribute("transparent")));
            frame.setVisible(true);
            frame.onOpen();
        }
        // One relayout of the desktops after all windows are placed.
        revalidateDesktops();
        // the moves of the loaded windows are reported later on the event thread: they change nothing
        javax.swing.SwingUtilities.invokeLater(() -> suspendLayout = false);
    }

    /** Reads "x y width height". */
    static Rectangle parseBounds(String text) throws XmlParseException {
        // Surrounding spaces are trimmed and any run of whitespace separates the numbers; "1 2 3"
        // and "a b c d" both throw XmlParseException.
        String[] parts = text.trim().split("\\s+");
        if (parts.length != 4) {
            throw new XmlParseException("Bad window bounds: \"" + text + "\"");
        }
        try {
            return new Rectangle(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
                    Integer.parseInt(parts[3]));
        } catch (NumberFormatException e) {
            throw new XmlParseException("Bad window bounds: \"" + text + "\"");
        }
    }
}
