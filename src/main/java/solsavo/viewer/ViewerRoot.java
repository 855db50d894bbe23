/*
 * A base for viewers whose content is Swing components. build creates the main panel, hands it
 * this viewer, and gives the host either the framed panel itself or a holder with the panel inside
 * a scroll pane. refreshLayout later fills the panel by calling buildGui once, and after that only
 * lays it out again. The package-private fields and helpers are state shared with code in this
 * package, such as the main panel. destroy empties the panel and drops the host reference.
 */
package solsavo.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import solsavo.Colors;
import solsavo.Viewer;
import solsavo.viewer.jgrdi.DebugContext;

import unnamed.ThemeManager;

/**
 * Base of the viewers that show a value in Swing components (tree, list, text): it owns the main panel,
 * builds the subclass's components into it when the panel is first shown, and paints its frame.
 */
public abstract class ViewerRoot implements Viewer {
    /** Whether the main panel is put into a scroll pane; an unscrolled one gets a fixed thin frame. */
    private final boolean scrollable;
    /**
     * This is always the opposite of scrollable. An unscrolled panel gets the empty inset border
     * and the frame that paintMainView paints.
     */
    final boolean fixedBorder;
    /**
     * build sets this so that the first layout builds the components, and refreshLayout clears it.
     */
    boolean needsRefresh;
    /**
     * When true, paintMainView draws no frame and contains lets the mouse reach only child
     * components.
     */
    boolean transparent;
    JPanel mainPane;
    private boolean guiBuilt;
    /**
     * build sets this and destroy clears it, so getVIData returns null outside that span.
     */
    private ViewerInitData vidata;

    protected ViewerRoot(boolean scrollable) {
        this.scrollable = scrollable;
        this.fixedBorder = !scrollable;
    }

    /** Adds the viewer's components to holder; called once, when the main panel is first shown. */
    public abstract void buildGui(JPanel holder);

    /** How well this viewer suits the value: the host opens the viewer of highest priority; below 0: not at all. */
    public abstract int getPriority(ViewerPriorityData data);

    /** The viewer's name, shown as its title. */
    public abstract String getViewName();

    @Override
    public abstract void updateState(ViewerValueData valueData, ViewerUpdateData updateData, DebugContext context)
            throws ViewerException;

    @Override
    public abstract void updateGui();

    @Override
    public void build(ViewerInitData vidata, Element element) {
        this.vidata = vidata;
        // The panel must exist before createFixedBorder runs, because that method measures the
        // panel's font.
        mainPane = new ViewerMainPanel(this);
        needsRefresh = true;
        if (fixedBorder) {
            mainPane.setBorder(createFixedBorder());
            vidata.setMainPanel(mainPane, 0);
        } else {
            JPanel holder = new JPanel(new BorderLayout());
            // Only the holder goes to the host; the main panel sits in the scroll pane's viewport.
            holder.add(new JScrollPane(mainPane), BorderLayout.CENTER);
            vidata.setMainPanel(holder, 0);
        }
    }

    /** The host's view of this viewer; null before {@link #build}. */
    public ViewerInitData getVIData() {
        return vidata;
    }

    @Override
    public void configure() {
        if (mainPane != null) {
            mainPane.revalidate();
            mainPane.repaint();
        }
    }

    /** Lays the main panel out again; the first call builds the subclass's components into it. */
    void refreshLayout() {
        needsRefresh = false;
        // The guiBuilt flag makes buildGui run at most once per viewer, even when refreshLayout is
        // called again.
        if (!guiBuilt) {
            guiBuilt = true;
            buildGui(mainPane);
        }
        // configure runs after buildGui, so a version that overrides it finds the components in
        // place.
        configure();
        mainPane.revalidate();
    }

    /** The base keeps no settings of its own. */
    @Override
    public boolean toXML(Document document, Element element) {
        return false;
    }

    @Override
    public void destroy() {
        if (mainPane != null) {
            mainPane.removeAll();
        }
        vidata = null;
    }

    Border createFixedBorder() {
        // The edge uses the same formula as paintMainView, so with the same font the inset leaves
        // room for the painted frame. A 16-pixel font gives 1 pixel on each side.
        int edge = Sizes.getVeryThinEdge(mainPane.getFontMetrics(mainPane.getFont()).getHeight());
        return BorderFactory.createEmptyBorder(edge, edge, edge, edge);
    }

    /** Where the viewer is transparent only its components take the mouse. */
    boolean contains(JComponent pane, int x, int y) {
        if (!transparent) {
            return true;
        }
        // Over empty space getComponentAt returns the pane itself, which counts as outside. Null
        // means the point is off the pane.
        Component c = pane.getComponentAt(x, y);
        return c != null && c != pane;
    }

    /** The main panel's preferred size, at most half the screen in each direction. */
    Dimension getMainSize() {
        // The copy keeps the capping below from changing the panel's own Dimension. On a 1920x1080
        // screen, a 1200x300 preference becomes 960x300.
        Dimension size = new Dimension(mainPane.getPreferredSize());
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        size.width = Math.min(size.width, screen.width / 2);
        size.height = Math.min(size.height, screen.height / 2);
        return size;
    }

    /** Over the frame, the tooltip names the viewed expression. */
    String getMainToolTipText(MouseEvent evt) {
        return vidata == null ? null : vidata.getExpression();
    }

    /** Paints the thin frame of an unscrolled, opaque viewer. */
    void paintMainView(Graphics2D g, JComponent pane) {
        if (transparent || !fixedBorder) {
            return;
        }
        int edge = Sizes.getVeryThinEdge(g.getFontMetrics().getHeight());
        g.setColor(ThemeManager.getInstance().getColor(Colors.FG));
        int w = pane.getWidth();
        int h = pane.getHeight();
        // Four strips, each edge pixels thick, run along the top, bottom, left and right and make
        // a frame inside the pane's bounds.
        g.fillRect(0, 0, w, edge);
        g.fillRect(0, h - edge, w, edge);
        g.fillRect(0, 0, edge, h);
        g.fillRect(w - edge, 0, edge, h);
    }
}
