/*
 * Keeps a static ordered set of shown windows that is updated even while no task bar exists, plus
 * at most one installed bar. windowShown updates both. toggle builds a bar, wraps it in a
 * TitleBarPanel, registers it for drops and focus changes, and then replays the set as buttons.
 * Removing the bar undoes those steps in the same call. Each button is a SplitButton bound to one
 * InternalFrame. actionListener reads the frame from that source, and SystemMenu's shared Restore,
 * Maximize and Minimize items reach their window through the menu's target button.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The task bar: a button for each window of the program that is shown. A click brings the window to the front,
 * or shows the active one as an icon; the arrow of a button, a right click or Shift+F10 opens the window's system
 * menu. Files dropped on the bar are opened as documents.
 */
@SuppressWarnings("serial")
class TitleBarMenu extends JPanel {
    /**
     * These three items are single static components shared by every SystemMenu. A Swing component
     * has one parent, so setTarget re-adds them to whichever menu is about to show.
     */
    static final JMenuItem restoreItem = new JMenuItem("Restore");
    static final JMenuItem maximizeItem = new JMenuItem("Maximize");
    static final JMenuItem minimizeItem = new JMenuItem("Minimize");

    /** Brings the window of a button to the front, or shows the active window as an icon. */
    static final ActionListener actionListener = event -> {
        // The event source must be a SplitButton, or the cast fails.
        InternalFrame frame = ((SplitButton) event.getSource()).frame;
        // Iconifying wins only when the frame allows ICONIFIED. Otherwise an iconified frame is
        // first set back to NORMAL and then refreshed.
        if (frame.isArmed() && frame.getAllowedStates().contains(WindowState.ICONIFIED)) {
            frame.setWindowState(WindowState.ICONIFIED);
            return;
        }
        if (frame.getWindowState() == WindowState.ICONIFIED) {
            frame.setWindowState(WindowState.NORMAL);
        }
        frame.refresh();
    };

    /** Opens the system menu of a button on the popup trigger. */
    static final MouseListener mouseListener = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            showMenu(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            showMenu(e);
        }

        private void showMenu(MouseEvent e) {
            if (e.isPopupTrigger()) {
                new SystemMenuInvoker().showSystemMenu(e.getComponent(), e.getX(), e.getY());
            }
        }
    };

    /**
     * Null while the bar is hidden. toggle alone sets and clears it, so there is never more than
     * one bar.
     */
    private static TitleBarMenu installed;
    /**
     * Insertion order is kept, so a newly installed bar gets its buttons in the order the windows
     * were shown. The set keeps growing and shrinking while no bar is installed.
     */
    private static final Set<InternalFrame> shownFrames = new LinkedHashSet<>();

    static {
        // Attached once per class load. SystemMenu.apply finds the right window through the item's
        // current parent menu rather than through the listener.
        restoreItem.addActionListener(e -> SystemMenu.apply(e, WindowState.NORMAL));
        maximizeItem.addActionListener(e -> SystemMenu.apply(e, WindowState.MAXIMIZED));
        minimizeItem.addActionListener(e -> SystemMenu.apply(e, WindowState.ICONIFIED));
    }

    /** Lists all windows of the bar; it is shown only while the bar sits in a title bar panel. */
    final JButton menuButton = new JButton("\u25be");
    final SystemMenu systemMenu = new SystemMenu();
    private final JPanel row = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 1));
    /**
     * Ordered like the row, so the window list popup lists windows in the same order as the
     * buttons.
     */
    private final Map<InternalFrame, SplitButton> buttons = new LinkedHashMap<>();
    /**
     * Registered in toggle for the "activeWindow" focus property. Each button decides for itself
     * whether to repaint when a different top-level window becomes active.
     */
    private final PropertyChangeListener activeWindowListener = e -> {
        for (SplitButton button : buttons.values()) {
            button.refreshIfStateChanged();
        }
    };

    TitleBarMenu() {
        super(new BorderLayout());
        add(row, BorderLayout.CENTER);
        menuButton.setToolTipText("All windows");
        menuButton.setFocusable(false);
        menuButton.addActionListener(e -> showWindowList());
        add(menuButton, BorderLayout.EAST);
    }

    /** Adds a button for a window that is shown, or takes away the button of one that is hidden. */
    void setFrameShown(InternalFrame frame, boolean shown) {
        // Three cases: show a new window, hide a known one, or nothing to do. A repeated show or
        // hide returns early without relayout, and never adds a second button for one frame.
        SplitButton button = buttons.get(frame);
        if (shown && button == null) {
            button = new SplitButton(this, frame, this);
            // Shift+F10 is bound in the WHEN_FOCUSED map, so it opens the system menu only while
            // that button has keyboard focus.
            button.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10,
                    KeyEvent.SHIFT_DOWN_MASK), "systemMenu");
            button.getActionMap().put("systemMenu", new ComponentAction() {
                @Override
                public void showSystemMenu(java.awt.Component component, int x, int y) {
                    new SystemMenuInvoker().showSystemMenu(component, x, y);
                }
            });
            buttons.put(frame, button);
            row.add(button);
        } else if (!shown && button != null) {
            buttons.remove(frame);
            row.remove(button);
        } else {
            return;
        }
        // The row's FlowLayout does not lay out again by itself after children change. Without
        // these calls a new button would not appear and a removed one would leave its image.
        row.revalidate();
        row.repaint();
    }

    /** Tells the task bar of the main window, if it is shown, that a window was shown or hidden. */
    static void windowShown(InternalFrame frame, boolean shown) {
        // The set is updated before the bar, so a bar installed later still learns of this window.
        if (shown) {
            shownFrames.add(frame);
        } else {
            shownFrames.remove(frame);
        }
        if (installed != null) {
            installed.setFrameShown(frame, shown);
        }
    }

    private void showWindowList() {
        JPopupMenu list = new JPopupMenu();
        // The popup is built fresh on every click from the current buttons, so it never lists a
        // hidden window.
        for (InternalFrame frame : buttons.keySet()) {
            JMenuItem item = new JMenuItem(frame.getTitle());
            item.addActionListener(e -> {
                // Same restore-then-refresh as a button click, but it never iconifies.
                if (frame.getWindowState() == WindowState.ICONIFIED) {
                    frame.setWindowState(WindowState.NORMAL);
                }
                frame.refresh();
            });
            list.add(item);
        }
        // A y of the button's height places the list just below the button.
        list.show(menuButton, 0, menuButton.getHeight());
    }

    /**
     * Shows the task bar at the top of the main window, or takes it away again. While it is shown it gets a
     * button for each tool window that is shown and takes dropped files.
     */
    static void toggle(ActionRouter router) {
        KeyboardFocusManager focus = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        if (installed != null) {
            // The focus manager outlives the bar and holds its listeners. Removing this one stops
            // the discarded bar from still being called.
            focus.removePropertyChangeListener("activeWindow", installed.activeWindowListener);
            // The parent is the TitleBarPanel added on install, so the whole strip is removed, not
            // just the bar.
            router.getContentPane().remove(installed.getParent());
            router.dropTargetIndices.remove(installed);
            installed = null;
        } else {
            installed = new TitleBarMenu();
            router.getContentPane().add(new TitleBarPanel(installed), BorderLayout.NORTH);
            // The new bar gets the next free index. For example, with two targets already
            // registered it gets 2.
            router.dropTargetIndices.put(installed, router.dropTargetIndices.size());
            // Constructing a DropTarget on a component attaches it to that component.
            // FileDropListener receives the files dropped on the bar.
            new DropTarget(installed, new FileDropListener(router, installed));
            focus.addPropertyChangeListener("activeWindow", installed.activeWindowListener);
            // Replays the windows shown while the bar was away, in show order.
            for (InternalFrame frame : shownFrames) {
                installed.setFrameShown(frame, true);
            }
        }
        // The content pane's layout changed in both branches, so it is laid out again and
        // repainted.
        router.getContentPane().revalidate();
        router.repaint();
    }

    /** The system menu of a task-bar button: restore, maximize or minimize the button's window. */
    static final class SystemMenu extends JPopupMenu implements PopupMenuListener {
        /**
         * Null until setTarget is called. The popup listener methods use it, so setTarget must run
         * before the menu is shown.
         */
        private SplitButton target;

        SystemMenu() {
            addPopupMenuListener(this);
        }

        void setTarget(SplitButton button) {
            target = button;
            // Clearing and re-adding pulls the shared static items into this menu, even if another
            // menu held them last.
            removeAll();
            add(restoreItem);
            add(maximizeItem);
            add(minimizeItem);
        }

        static void apply(ActionEvent event, WindowState state) {
            // The item's parent is the SystemMenu that currently holds it, which is why setTarget
            // must have re-added the items to this menu.
            SystemMenu menu = (SystemMenu) ((JMenuItem) event.getSource()).getParent();
            menu.target.frame.setWindowState(state);
            // Refresh is skipped for ICONIFIED and done for NORMAL and MAXIMIZED.
            if (state != WindowState.ICONIFIED) {
                menu.target.frame.refresh();
            }
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            // Repaints the target as the menu opens, so the button can draw its state while its
            // menu is up.
            target.repaint();
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            // Clears the forced selected look when the menu closes and repaints so the button
            // draws normally again.
            target.setSelectedOverride(false);
            target.repaint();
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
            // A cancelled menu also drops the forced selected look.
            target.setSelectedOverride(false);
        }
    }
}
