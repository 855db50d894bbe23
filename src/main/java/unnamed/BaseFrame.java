/*
 * Sets the window icon of top-level frames at construction. Through the tool-window constructor, a
 * frame can either float on its own or dock its content into a column of the main ActionRouter
 * window. A tool window keeps its content in a body panel: show moves the panel into the frame and
 * hide moves it into a dock panel, and floatWindow, hiddenWindow, ownerWindow and dockHost record
 * which of the two holds it. Static state lists the open tool windows, the last active one and the
 * bounds each key had when it closed, while user preferences keep the always-on-top and tool bar
 * defaults.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import solsavo.AutosizedIcon;
import solsavo.GIconData;

/** Base of the program's top-level frames: it sets their window icons and their always-on-top state. */
public class BaseFrame extends JFrame {
    /**
     * A frame on the given screen (null for the default one) whose window icon shows the colour
     * scheme or, without one, the icon data; with neither, the subclass sets the icon.
     */
    public BaseFrame(GraphicsConfiguration config, ColorScheme scheme, GIconData iconData) {
        super(config);
        // A colour scheme takes precedence over icon data.
        if (scheme != null) {
            WindowIconCache.applyIconById(this, scheme);
        } else if (iconData != null) {
            WindowIconCache.applyIconData(this, iconData);
        }
    }

    /** Keeps the frame above other windows, or not. */
    protected void applyAat(boolean onTop) {
        // Affects this frame only; the default for new tool windows is kept apart through
        // setTopmostDefault.
        setAlwaysOnTop(onTop);
    }

    /** Reads an icon size the user typed: a whole number of at least 8 pixels. */
    public static int parse(String text) {
        // Surrounding spaces are allowed: " 12 " gives 12, while 7 or any non-number throws
        // NumberFormatException.
        int size = Integer.parseInt(text.trim());
        if (size < 8) {
            throw new NumberFormatException(text);
        }
        return size;
    }

    /** Makes size the largest edge of self-sizing icons and lays out every open window anew. */
    public static void save(int size) {
        // The size is global, so every window the application has created gets its look and feel
        // reapplied to pick it up.
        AutosizedIcon.setMaxSize(size);
        for (Window window : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(window);
            window.repaint();
        }
    }

    // A tool window (the chart, the document windows) floats as a frame of its own or is docked: its content
    // then shows in a column at the side of the main window and its own frame is hidden. hide() docks it,
    // show() lets it float again.

    private static final List<BaseFrame> toolWindows = new ArrayList<>();
    /**
     * Filled when a floating window closes and kept until onReset, so a window opened again with
     * the same key can find its old place.
     */
    private static final Map<Integer, Rectangle> savedBoundsByKey = new HashMap<>();
    /**
     * Stored per user under this package's node, so the defaults outlast the program's run.
     */
    private static final Preferences preferences = Preferences.userNodeForPackage(BaseFrame.class);
    /**
     * Only grows; keys handed out here never repeat within a run, though a caller may pass an old
     * key explicitly.
     */
    private static int nextWindowKey = 1;
    private static BaseFrame focusedFrame;

    /** The frame itself while it floats, else null. */
    BaseFrame floatWindow;
    /** The frame's own, hidden window while its content is docked, else null. */
    BaseFrame hiddenWindow;
    /** The window the content shows in: the frame itself, or the main window while docked. */
    Window ownerWindow;
    /** The column of the main window the content is docked in, or null. */
    Container dockHost;
    /** Items that every tool window has in its menus: [0] closes the window. */
    JMenuItem[] menuItems;
    /** Set while the main window closes all tool windows. */
    boolean force;
    /**
     * body is null for frames made by the first constructor alone; getContentPane, show and hide
     * use that to tell plain frames from tool windows.
     */
    private JPanel body;
    /**
     * The wrapper that holds the info component and body while the window is docked.
     */
    private JPanel dockPanel;
    private String dockSide;
    private int windowKey;
    /**
     * Once set, show and hide fall back to plain frame behaviour, so a hide during disposal never
     * docks the window again.
     */
    private boolean disposing;
    private FrameInfo taskInfo;

    /**
     * A tool window.
     *
     * @param orientation 1 to dock at the right of the main window, 0 at the left
     * @param mode 1 to float at first, 0 to start docked
     * @param key the key under which the window's place is remembered, or -1 for a new one
     */
    public BaseFrame(GraphicsConfiguration config, GIconData iconData, int orientation, ColorScheme scheme, int mode,
            int key) {
        this(config, scheme, iconData);
        body = new JPanel(new BorderLayout());
        super.getContentPane().add(body, BorderLayout.CENTER);
        // 1 docks at the right; any other value, not only 0, docks at the left.
        dockSide = orientation == 1 ? BorderLayout.EAST : BorderLayout.WEST;
        // A negative key draws the next number, starting at 1; a given key may repeat one that a
        // closed window used, so its saved bounds apply.
        windowKey = key < 0 ? nextWindowKey++ : key;
        // Without the main window there is nowhere to dock, so the window floats whatever the
        // mode; otherwise floatWindow stays null and finishInit docks it.
        if (mode == 1 || !isDockable()) {
            floatWindow = this;
            ownerWindow = this;
        }
        JMenuItem close = new ActionMenuItem("Close");
        close.addActionListener(e -> handleClose(false));
        menuItems = new JMenuItem[] {close};
        // The close box does nothing by itself, so that it, like the Close item, passes through
        // handleClose and the bookkeeping in close.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                handleClose(false);
            }

            @Override
            public void windowActivated(WindowEvent e) {
                setActive(true);
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
                setActive(false);
            }
        });
    }

    /** The panel a tool window lays its content into; the frame's own for other frames. */
    @Override
    public Container getContentPane() {
        // Content added through getContentPane lands in body, which can move between the frame and
        // the dock; until body is set, the frame's own pane is used.
        return body != null ? body : super.getContentPane();
    }

    JComponent getBodyComponent() {
        return body;
    }

    /** The frame's own window, shown or not. */
    Window getWindow() {
        return this;
    }

    int getWindowKey() {
        return windowKey;
    }

    /** Whether the window can be docked: while the main window is there. */
    boolean isDockable() {
        // Docking needs the ActionRouter instance, which dockColumn adds columns to.
        return ActionRouter.getInstance() != null;
    }

    void setMenus(List<JMenu> menus) {
        JMenuBar bar = new JMenuBar();
        for (JMenu menu : menus) {
            bar.add(menu);
        }
        setJMenuBar(bar);
    }

    /** Gives the content its preferred size and takes over the remembered always-on-top choice. */
    void initState() {
        pack();
        // Only a floating window takes the on-top default; a docked one has no frame of its own
        // showing.
        if (floatWindow != null && isTopmostDefault()) {
            setAlwaysOnTop(true);
        }
    }

    /** Gives the window the size its content asks for. */
    public void fitToContent() {
        pack();
    }

    /** Shows the window, floating or docked, and counts it among the open tool windows. */
    void finishInit() {
        // Registered before it is shown or docked, so tool bar changes and closeAll reach it from
        // then on.
        toolWindows.add(this);
        if (floatWindow != null) {
            show();
        } else {
            hide();
        }
    }

    /** The place the window had when one with its key was last closed, or null. */
    Rectangle getSavedBounds() {
        // Null when no window with this key has closed since the last reset.
        return savedBoundsByKey.get(windowKey);
    }

    void restoreBounds(Rectangle bounds) {
        if (bounds != null) {
            setBounds(bounds);
        }
    }

    /** Gives the content the room it asks for, in its own window or in the dock. */
    void relayout() {
        // A docked window's frame is hidden, so its dock column is laid out again instead of the
        // frame being packed.
        if (dockHost != null) {
            dockHost.revalidate();
        } else {
            pack();
        }
    }

    /** The window counts as the focused tool window while it is active. */
    public void setActive(boolean active) {
        if (active) {
            focusedFrame = this;
        } else if (focusedFrame == this) {
            focusedFrame = null;
        }
    }

    /** The tool window that was active last, or null. */
    static BaseFrame getFocusedEditor() {
        return focusedFrame;
    }

    /** Closes the window; force tells that the program closes it, not the user. */
    public void handleClose(boolean forceClose) {
        // The flag is set before close runs, so close and anything it calls can see the reason.
        force = forceClose;
        close();
    }

    /** Shows or hides the tool window's button row as the tool bar choice says. */
    public void updateButtonPanel() {
        body.revalidate();
    }

    boolean hasButtons() {
        return isToolbarVisible();
    }

    void setFrameTitle(String title) {
        setTitle(title);
        // A docked window shows its title as the dock panel's tip.
        if (dockPanel != null) {
            dockPanel.setToolTipText(title);
        }
    }

    /** The name of the window's file, shown in its title. */
    public String getFileName() {
        return getTitle();
    }

    /** The program forgets where the window was: called for every tool window when the project closes. */
    protected void onReset() {
        // The next window opened with this key starts without remembered bounds.
        savedBoundsByKey.remove(windowKey);
    }

    /** Tells every tool window that the project was closed. */
    static void resetAll() {
        // Iterates a copy so the list may change during the loop.
        for (BaseFrame frame : new ArrayList<>(toolWindows)) {
            frame.onReset();
        }
    }

    /** Closes every tool window, as the main window does when it closes. */
    static void closeAll() {
        // A copy, since handleClose reaches close, which removes each frame from toolWindows and
        // would break iteration over the list itself.
        for (BaseFrame frame : new ArrayList<>(toolWindows)) {
            frame.handleClose(true);
            frame.disposeWindow();
        }
    }

    /** Takes the window out of the dock and out of the tool windows, remembering where it was. */
    protected void close() {
        toolWindows.remove(this);
        // Only a floating window's bounds are kept; a docked window's frame is hidden, and its
        // bounds say nothing about where the content showed.
        if (floatWindow != null) {
            savedBoundsByKey.put(windowKey, getBounds());
        }
        if (focusedFrame == this) {
            focusedFrame = null;
        }
        TitleBarMenu.windowShown(taskInfo(), false);
        disposeWindow();
    }

    void disposeWindow() {
        // Set first, so a hide or show reached from here on neither docks nor floats the window
        // again.
        disposing = true;
        if (dockHost != null) {
            dockHost.remove(dockPanel);
            dockHost.revalidate();
            dockHost.repaint();
            dockHost = null;
        }
        dispose();
    }

    /** What the dock shows above the docked content: by default the window's title. */
    protected JComponent getInfoComponent() {
        return new JLabel(getTitle());
    }

    /** Lets the window float in a frame of its own. */
    @Deprecated
    @Override
    public void show() {
        if (body == null || disposing) {
            super.show();
            return;
        }
        // Coming back from the dock, body leaves the dock column and returns to the frame's own
        // pane, reached through super because getContentPane would return body itself.
        if (dockHost != null) {
            dockHost.remove(dockPanel);
            dockHost.revalidate();
            dockHost.repaint();
            dockHost = null;
            super.getContentPane().add(body, BorderLayout.CENTER);
        }
        floatWindow = this;
        hiddenWindow = null;
        ownerWindow = this;
        super.show();
        TitleBarMenu.windowShown(taskInfo(), true);
    }

    /** Docks the window's content in the main window and hides its own frame. */
    @Deprecated
    @Override
    public void hide() {
        // The frame is hidden in every case; the rest runs only for a tool window that can dock
        // and is not docked yet.
        super.hide();
        if (body == null || disposing || hiddenWindow != null || !isDockable()) {
            return;
        }
        TitleBarMenu.windowShown(taskInfo(), false);
        ActionRouter router = ActionRouter.getInstance();
        // Docked windows on the same side share one column.
        dockHost = dockColumn(router, dockSide);
        dockPanel = new JPanel(new BorderLayout());
        dockPanel.add(getInfoComponent(), BorderLayout.NORTH);
        dockPanel.add(body, BorderLayout.CENTER);
        dockPanel.setToolTipText(getTitle());
        dockHost.add(dockPanel);
        dockHost.revalidate();
        dockHost.repaint();
        floatWindow = null;
        hiddenWindow = this;
        ownerWindow = router;
    }

    /** The column at a side of the main window that docked windows go into, made when first needed. */
    private static Container dockColumn(ActionRouter router, String side) {
        Container content = router.getContentPane();
        // The main window's content pane must use BorderLayout, or this cast fails.
        Component present = ((BorderLayout) content.getLayout()).getLayoutComponent(side);
        // Whatever container already sits at that side is reused as the column.
        if (present instanceof Container) {
            return (Container) present;
        }
        // One column of equal-height rows with 4 pixels between them; each docked panel takes a
        // row.
        JPanel column = new JPanel(new GridLayout(0, 1, 0, 4));
        content.add(column, side);
        return column;
    }

    private FrameInfo taskInfo() {
        if (taskInfo == null) {
            // Made when first needed, with the title the window has at that moment.
            taskInfo = new FrameInfo(this, getTitle(), null);
        }
        return taskInfo;
    }

    /** Whether new tool windows stay above other windows; the always-on-top choice of the last one sets it. */
    static boolean isTopmostDefault() {
        return preferences.getBoolean("topmost", false);
    }

    static void setTopmostDefault(boolean topmost) {
        preferences.putBoolean("topmost", topmost);
    }

    /** Whether the tool windows show their tool bars. */
    static boolean isToolbarVisible() {
        return preferences.getBoolean("toolbar", true);
    }

    /** The main window's choice whether the tool windows show their tool bars, now and when they are opened. */
    static void setToolbarVisible(boolean visible) {
        preferences.putBoolean("toolbar", visible);
        // Open tool windows revalidate at once; new ones read the stored choice.
        for (BaseFrame frame : toolWindows) {
            frame.updateButtonPanel();
        }
    }

    /** A filler that pushes the tool bar items after it to the right end. */
    static Component getToolbarLayout() {
        // A new glue component on each call, since one component can sit in only one container.
        return Box.createHorizontalGlue();
    }
}
