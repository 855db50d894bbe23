/*
 * Customises BasicInternalFrameUI for document windows: the north pane is a TabPanel carrying the
 * caption, and the west pane is a strip shown while the frame is selected. Layout, property,
 * component, mouse and internal-frame events go to small forwarder objects that hold this UI, and
 * a FrameLayoutHandler made on first use serves them. The package-private wrappers expose the
 * basic UI's protected operations, such as closing, maximising and key bindings, to those helpers.
 */
package unnamed;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.DesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * The look of an internal window of a document: a tab with its caption above the content and a strip in the
 * document's anchor colour that shows while the window is active. The listeners of the basic UI are replaced by
 * forwarders to one {@link FrameLayoutHandler}.
 */
class FrameUi extends BasicInternalFrameUI {
    /** The frame this UI draws (the same one the basic UI holds, with its own type). */
    final BaseInternalFrame frame;
    Rectangle parentBounds;
    ComponentListener parentListener;
    boolean parentListenerAdded;
    /** Shown while the frame is active, or null. */
    Component activationIndicator;
    /** Moves and resizes the frame; the frame's mouse events reach it through a forwarder. */
    MouseInputListener mouseInputListener;
    InternalFrameListener frameListener;
    /**
     * A single forwarder instance, so the one added in installMouseHandlers is the same object
     * removed in deinstallMouseHandlers.
     */
    private final MouseInputListener mouseForwarder = new ForwardingMouseListener(this);
    private FrameLayoutHandler handler;
    private TabPanel tab;

    FrameUi(BaseInternalFrame frame) {
        super(frame);
        this.frame = frame;
    }

    /**
     * Created lazily on first request and then reused, so every caller shares one handler.
     */
    FrameLayoutHandler getHandler() {
        if (handler == null) {
            handler = new FrameLayoutHandler(this);
        }
        return handler;
    }

    @Override
    protected void installComponents() {
        // The strip is made after the basic components and starts visible only if the frame is
        // already selected.
        super.installComponents();
        DoubleWidthPanel strip = new DoubleWidthPanel(this, 0);
        strip.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        strip.setBackground(UIManager.getColor("InternalFrame.activeTitleBackground"));
        strip.setVisible(frame.isSelected());
        activationIndicator = strip;
        setWestPane(strip);
    }

    @Override
    protected JComponent createNorthPane(JInternalFrame f) {
        tab = new TabPanel(frame);
        return tab;
    }

    @Override
    protected java.awt.LayoutManager createLayoutManager() {
        return new ForwardingLayoutManager(this);
    }

    @Override
    protected PropertyChangeListener createPropertyChangeListener() {
        return new ForwardingPropertyChangeListener(this);
    }

    @Override
    protected ComponentListener createComponentListener() {
        // Kept in parentListener as well as returned to the basic UI, which registers it.
        parentListener = new ForwardingComponentListener(this);
        return parentListener;
    }

    @Override
    protected MouseInputAdapter createBorderListener(JInternalFrame f) {
        // The basic UI's border listener is kept but never attached here: installMouseHandlers
        // attaches only the forwarder, and mouseInputListener holds this listener for it.
        MouseInputAdapter listener = super.createBorderListener(f);
        mouseInputListener = listener;
        return listener;
    }

    @Override
    protected void installMouseHandlers(JComponent c) {
        c.addMouseListener(mouseForwarder);
        c.addMouseMotionListener(mouseForwarder);
    }

    @Override
    protected void deinstallMouseHandlers(JComponent c) {
        c.removeMouseListener(mouseForwarder);
        c.removeMouseMotionListener(mouseForwarder);
    }

    @Override
    protected void createInternalFrameListener() {
        frameListener = new FrameEventForwarder(this);
        // Held in frameListener so that uninstallKeyboardActions removes exactly this instance.
        frame.addInternalFrameListener(frameListener);
    }

    @Override
    protected void uninstallKeyboardActions() {
        super.uninstallKeyboardActions();
        frame.removeInternalFrameListener(frameListener);
    }

    /**
     * Exposes the basic UI's protected key-binding flag to other classes of the package.
     */
    boolean isBindingRegistered() {
        return isKeyBindingRegistered();
    }

    void setBindingRegistered(boolean registered) {
        setKeyBindingRegistered(registered);
    }

    /** Sets up the keys that open the frame's menu and close it. */
    void installBindings() {
        setupMenuOpenKey();
        setupMenuCloseKey();
    }

    void setBindingActive(boolean active) {
        setKeyBindingActive(active);
    }

    /** Ends a move or resize of the frame that is under way. */
    void cancelInteraction() {
        // A frame that is not on a desktop has no drag or resize to end.
        if (frame.getDesktopPane() == null) {
            return;
        }
        DesktopManager manager = getDesktopManager();
        // Both are ended, so the caller need not know whether a move or a resize is under way.
        manager.endDraggingFrame(frame);
        manager.endResizingFrame(frame);
    }

    void close(JInternalFrame f) {
        closeFrame(f);
    }

    void maximize(JInternalFrame f) {
        maximizeFrame(f);
    }

    void minimize(JInternalFrame f) {
        minimizeFrame(f);
    }

    void iconify(JInternalFrame f) {
        iconifyFrame(f);
    }

    void deiconify(JInternalFrame f) {
        deiconifyFrame(f);
    }

    void activate(JInternalFrame f) {
        activateFrame(f);
    }

    void deactivate(JInternalFrame f) {
        deactivateFrame(f);
    }

    /** Shows the title on the frame's tab. */
    void setCaption(String title) {
        frame.setTitle(title);
        // The tab exists only after createNorthPane has run; before that, only the frame's title
        // changes.
        if (tab != null) {
            tab.caption.setText(title);
        }
    }
}
