/*
 * Hosts a ValueDialog document in a tool window that can float or be docked, and hands view work
 * such as selecting, splitting, resizing and refreshing to the document's content view. The
 * constructor builds a square window icon and stores any asked size. After that, build adds the
 * document's tool bar, prepare sizes the window, and the first setTopmostFlag(true) runs
 * finishInit. Later calls to setTopmostFlag only raise or hide the window. Closing asks about
 * unsaved changes, then closes the frame and then the document.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * The window of a document: a tool window (see {@link BaseFrame}) that floats or is docked, with the
 * document's menus, tool bar and graphical view.
 */
@SuppressWarnings("serial")
class EditorHost extends BaseFrame {
    /**
     * Side in pixels of the square window icon, whatever the size of the catalog icon painted into
     * it.
     */
    private static final int ICON_SIZE = 32;

    final ValueDialog editor;
    /** Shown in the status line while the document has no windows. */
    private final String placeholder;
    /**
     * Set by the first setTopmostFlag(true), so finishInit runs only once.
     */
    private boolean shown;
    /** The size asked for when the window was made, or null. */
    private final Dimension askedSize;

    /**
     * @param path a title for the window until the document sets its own, or null
     * @param text the hint shown while the document is empty, or null for the usual one
     * @param orientation the side it docks on (see {@link BaseFrame})
     * @param mode 1 to float at first, 0 to start docked
     * @param height, width the size of the window, or -1 for one that fits the screen
     */
    EditorHost(ValueDialog editor, String path, String text, int orientation, IconId icon, int mode, int height,
            int width) {
        // Only the orientation and mode go to the base frame; the title, if one is given, is set
        // below.
        super(null, null, orientation, null, mode, -1);
        this.editor = editor;
        this.placeholder = text != null ? text : "The document is empty: show values from the debugger here.";
        if (path != null) {
            setTitle(path);
        }
        Icon image = IconCatalog.getIcon(icon);
        BufferedImage windowIcon = new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = windowIcon.createGraphics();
        // Width and height are scaled separately: a 16x16 icon is painted at factor 2.0 to fill
        // 32x32, while a non-square icon is stretched.
        g.scale((double) ICON_SIZE / image.getIconWidth(), (double) ICON_SIZE / image.getIconHeight());
        image.paintIcon(this, g, 0, 0);
        g.dispose();
        setIconImage(windowIcon);
        // Both values must be positive; a -1 or 0 in either one leaves askedSize null, so prepare
        // fits the window to the screen instead.
        askedSize = width > 0 && height > 0 ? new Dimension(width, height) : null;
        // Lets the document follow every change of the always-on-top property, including the ones
        // made by toggleFlag.
        addPropertyChangeListener("alwaysOnTop", e -> editor.updateAlwaysOnTop());
    }

    JFrame getFrame() {
        return this;
    }

    /** Puts the document's tool bar above its view. */
    void build() {
        if (editor.extraControl != null) {
            getContentPane().add(editor.extraControl, BorderLayout.NORTH);
        }
    }

    /** Gives the window the size asked for, or one that fits the screen. */
    void prepare() {
        initState();
        if (askedSize != null) {
            setSize(askedSize);
        } else {
            editor.updateWindowSize();
        }
    }

    /** Adds the dock button to the document's status tool bar. */
    void refreshToolbar() {
        ToggleButton dock = ButtonBarFactory.createDockToggle(editor.firstInfoLabel);
        // The toggle starts selected only while there is no float window, that is while docked.
        dock.setSelected(floatWindow == null);
        dock.setEnabled(isDockable());
        // Selecting the toggle calls hide and clearing it calls show.
        dock.addActionListener(e -> {
            if (dock.isSelected()) {
                hide();
            } else {
                show();
            }
        });
        editor.toolBar.add(dock);
    }

    /** Tells in the status line that the document is empty, if it is. */
    void showPlaceholder() {
        // The hint replaces the messages only when the view holds no frames; otherwise they are
        // left alone.
        if (editor.getContentView().getFrames().isEmpty()) {
            editor.setMessages(placeholder, null, false);
        }
    }

    void focusEditor() {
        editor.getContentView().requestFocusInWindow();
    }

    /** Puts a window for the expression, with its text, into the document. */
    void loadSource(String path, String text) {
        editor.getContentView().addFrame(path, text, null);
    }

    void refreshView() {
        editor.getContentView().revalidate();
        editor.getContentView().repaint();
    }

    /** Selects the document's window with the number, counted from 1. */
    void setSelection(int number) {
        // Changes the count from 1 to the view's 0-based index, so number 1 selects frame 0.
        editor.getContentView().selectFrame(number - 1);
    }

    /** Whether the window takes the keyboard focus when it comes to the front. */
    void setWritable(boolean takesFocus) {
        setAutoRequestFocus(takesFocus);
    }

    /** Brings the window of a document that was asked to open again to the front. */
    void refreshEditor() {
        // A window that has never been shown is not raised here; its first showing goes through
        // setTopmostFlag.
        if (shown) {
            toFront();
        }
    }

    void maximize() {
        setMaximized(true);
    }

    void setMaximized(boolean maximized) {
        setExtendedState(maximized ? Frame.MAXIMIZED_BOTH : Frame.NORMAL);
    }

    /** Shows the window (the first time where it was built to be: floating or docked), or hides it. */
    void setTopmostFlag(boolean show) {
        if (!show) {
            hide();
        } else if (!shown) {
            shown = true;
            finishInit();
        } else if (floatWindow != null) {
            toFront();
        }
    }

    /** Whether the window can be kept above others: while it floats, where the system allows it. */
    boolean isFlagSet() {
        // A docked window always answers false, whatever the toolkit supports.
        return floatWindow != null && Toolkit.getDefaultToolkit().isAlwaysOnTopSupported();
    }

    /** Keeps the window above others, or not; new windows take over the choice. */
    void toggleFlag() {
        setAlwaysOnTop(!isAlwaysOnTop());
        // Passes on the state just set, so after switching it off, new windows also start not on
        // top.
        setTopmostDefault(isAlwaysOnTop());
    }

    boolean isWatchEnabled() {
        return isAlwaysOnTop();
    }

    /** Takes the values of the document's expressions again. */
    void reloadSource() {
        editor.getContentView().refreshValues();
    }

    void clearOutput() {
        editor.setMessages(null, null, false);
    }

    /** Asks to save changes unless the program closes the window, then closes the document. */
    @Override
    protected void close() {
        // With force set, no prompt is shown; otherwise a false answer from promptSaveChanges
        // leaves everything open.
        if (!force && !editor.promptSaveChanges(true)) {
            return;
        }
        // The frame closes first and the document last.
        super.close();
        editor.close();
    }

    void closeEditor() {
        handleClose(false);
    }

    /** Takes the document out of the window list and disposes of the window. */
    void disposeEditor() {
        // The document leaves the registry before its window is disposed.
        ActionRouter.getInstance().getWindowRegistry().remove(editor);
        disposeWindow();
    }

    /** The size of the document's view. */
    Dimension getSplitDimension() {
        return editor.getContentView().getSize();
    }

    /** The size of the window while it floats; null while it is docked. */
    Dimension getBoundsForWindow() {
        return floatWindow == null ? null : getSize();
    }

    /** The bounds of the screen the window is on. */
    Rectangle getWindowRect() {
        return getGraphicsConfiguration().getBounds();
    }

    /** Sizes the window and the view as a loaded document asks (any of them may be null). */
    void applyLayout(Dimension size, Dimension viewSize, Dimension windowSize) {
        if (size != null) {
            setSize(size);
        }
        if (viewSize != null) {
            editor.getContentView().setPreferredSize(viewSize);
        }
        // Applies only while floating, and because it comes after size it wins over size when both
        // are given.
        if (windowSize != null && floatWindow != null) {
            setSize(windowSize);
        }
        // Lays out the content again after any of the size changes above.
        validate();
    }

    /** Splits the document's view, or joins it again. */
    void setSplitVisible(boolean split) {
        if (split) {
            editor.getContentView().split();
        } else {
            editor.getContentView().join();
        }
    }

    /** Whether the window's title already names the project the document is bound to. */
    boolean isUpToDate() {
        String project = editor.getContentView().getProjectName();
        // With no project bound, the title counts as up to date; otherwise the project name must
        // appear somewhere in the title.
        return project == null || getTitle().contains(project);
    }
}
