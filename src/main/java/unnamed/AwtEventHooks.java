/*
 * Static helpers that the Swing code calls directly; the only shared state is the shortcut mask,
 * read once when the class loads. Screen queries go through the local graphics environment and
 * return fixed values when headless. The combo box helpers read the current selection. Selection
 * captures an index and item at one moment, so its charset can be resolved later through a chain
 * that ends in FormModel's default. The button group helpers walk the group's enumeration.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DragSource;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/** Static helpers around AWT and Swing: shortcut keys, windows, screens, combo boxes, text widths, drags. */
public final class AwtEventHooks {
    /** The modifier of menu shortcuts on this platform (Ctrl, or Command on a Mac). */
    public static final int MENU_SHORTCUT_MASK = GraphicsEnvironment.isHeadless()
            ? InputEvent.CTRL_DOWN_MASK : Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();

    /**
     * Only static members; no instances are made.
     */
    private AwtEventHooks() {
    }

    /** The window of a component, or the component itself when it is a window; null for none. */
    public static Window getWindow(Component c) {
        // A null component passes through the cast unchanged and yields null, as does a component
        // not yet inside any window.
        return c == null || c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
    }

    /** The screen that shows the largest part of a rectangle (the default screen if none does). */
    public static GraphicsConfiguration configurationAt(Rectangle bounds) {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsConfiguration best = env.getDefaultScreenDevice().getDefaultConfiguration();
        // Starting at zero means a screen must overlap by at least one pixel to win, so a
        // rectangle off every screen keeps the default configuration.
        long bestArea = 0;
        for (GraphicsDevice device : env.getScreenDevices()) {
            GraphicsConfiguration config = device.getDefaultConfiguration();
            Rectangle common = config.getBounds().intersection(bounds);
            // Disjoint rectangles intersect with negative width and height, whose product would be
            // positive, so empty overlaps count as zero; long keeps large products from
            // overflowing, e.g. 1920 by 1080 gives 2073600.
            long area = common.isEmpty() ? 0 : (long) common.width * common.height;
            // The strict comparison keeps the first of two screens with equal overlap.
            if (area > bestArea) {
                bestArea = area;
                best = config;
            }
        }
        return best;
    }

    /** Turns anti-aliasing of shapes and text on or off. */
    public static void setAntialiasing(Graphics2D g, boolean on) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                on ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        // Text has its own hint key, so shapes and text are switched separately.
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                on ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    /** The width of a text as drawn on the given graphics, rounded up. */
    public static int stringWidth(String text, FontMetrics metrics, Graphics g) {
        // The bounds are fractional; rounding up reserves 11 pixels for a text 10.2 pixels wide.
        return (int) Math.ceil(metrics.getStringBounds(text, g).getWidth());
    }

    /** The width of the characters start (inclusive) to end (exclusive) of a text, rounded up. */
    public static int substringWidth(String text, int start, int end, FontMetrics metrics, Graphics g) {
        return (int) Math.ceil(metrics.getStringBounds(text, start, end, g).getWidth());
    }

    /** The selected item of a combo box, in the type the caller expects. */
    @SuppressWarnings("unchecked")
    public static <T> T getSelectedItem(JComboBox<?> combo) {
        // The cast is unchecked, so a wrong T surfaces only where the caller uses the result, as a
        // ClassCastException.
        return (T) combo.getSelectedItem();
    }

    /** The text of a combo box: what is typed in an editable one, else the selected item's text. */
    public static String getSelectedText(JComboBox<?> combo) {
        if (combo.isEditable()) {
            // The editor's item holds what was typed even before it becomes the selected item.
            return combo.getEditor().getItem().toString();
        }
        Object item = combo.getSelectedItem();
        return item == null ? null : item.toString();
    }

    /** The selection of a combo box, read once. */
    public static Selection wrap(JComboBox<?> combo) {
        // Index and item are read together, so later changes to the combo box leave this snapshot
        // as it was.
        return new Selection(combo.getSelectedIndex(), combo.getSelectedItem());
    }

    /** A combo box selection: its index, and the charset of a selected charset entry. */
    public static final class Selection {
        public final int index;
        private final Object item;

        Selection(int index, Object item) {
            this.index = index;
            this.item = item;
        }

        /** The charset of the selected entry; null for the default entry or no selection. */
        public Charset selected() {
            // Null, and items of any other class, fail the instanceof test.
            return item instanceof CharsetEntry ? ((CharsetEntry) item).getCharset() : null;
        }

        /** The selected charset, else the given one, else the program's default charset. */
        public Charset resolve(Charset preselect) {
            Charset charset = selected();
            if (charset != null) {
                return charset;
            }
            // E.g. with no charset entry selected and preselect null, the result is
            // FormModel.defaultCharset().
            return preselect != null ? preselect : FormModel.defaultCharset();
        }
    }

    /** Enables or disables every button of a group. */
    public static void setGroupEnabled(ButtonGroup group, boolean enabled) {
        for (Enumeration<AbstractButton> e = group.getElements(); e.hasMoreElements();) {
            e.nextElement().setEnabled(enabled);
        }
    }

    /** Selects the button of a group whose action command is the given one. */
    public static void select(ButtonGroup group, String command) {
        for (Enumeration<AbstractButton> e = group.getElements(); e.hasMoreElements();) {
            AbstractButton button = e.nextElement();
            // command must not be null; buttons whose action command is null never match, and only
            // the first matching button is selected.
            if (command.equals(button.getActionCommand())) {
                button.setSelected(true);
                return;
            }
        }
    }

    /** Listens to every AWT event of the kinds in the mask. */
    public static void addListener(AWTEventListener listener, long eventMask) {
        // The listener hears these events from every component of the toolkit, not from one
        // window.
        Toolkit.getDefaultToolkit().addAWTEventListener(listener, eventMask);
    }

    /**
     * Removes a listener added by addListener; pass the same instance.
     */
    public static void removeListener(AWTEventListener listener) {
        Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
    }

    /** Whether the platform shows an image under the cursor while dragging. */
    public static boolean useCustomDragImage() {
        return DragSource.isDragImageSupported();
    }

    /** A small half-transparent square shown under the cursor while an item is dragged. */
    public static Image createDragImage(Toolkit toolkit) {
        // About a sixth of an inch: 96 dpi gives 16 pixels and 192 dpi gives 32, while below 96
        // dpi the edge stays at 16.
        int size = Math.max(16, toolkit.getScreenResolution() / 6);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // Painting with half alpha over the transparent ARGB image leaves every pixel half
        // transparent.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        g.setColor(java.awt.SystemColor.textHighlight);
        g.fillRect(0, 0, size, size);
        g.dispose();
        return image;
    }

    /** Orders texts ignoring case first, then by case, so that equal words stay in a fixed order. */
    public static int compareStrings(String a, String b) {
        int cmp = String.CASE_INSENSITIVE_ORDER.compare(a, b);
        // Only identical texts compare equal; e.g. "Apple" and "apple" tie when case is ignored,
        // then "Apple" sorts first because upper-case letters have lower code points.
        return cmp != 0 ? cmp : a.compareTo(b);
    }

    /** The tab width of the read-only text views, in columns: Java's tab stops, every eight columns. */
    public static int getTabSize() {
        return 8;
    }

    /** The screen's resolution in dots per inch (96 where there is no screen). */
    public static int getScreenResolution() {
        // Asking the toolkit would throw HeadlessException without a screen, so 96 is returned
        // instead.
        return GraphicsEnvironment.isHeadless() ? 96 : Toolkit.getDefaultToolkit().getScreenResolution();
    }

    /** The scale of the default screen: 1 at 96 dpi, 2 on a screen with doubled pixels. */
    public static double getScale() {
        if (GraphicsEnvironment.isHeadless()) {
            return 1.0;
        }
        // The x scale of the default transform, e.g. 1.5 where the system scales the desktop by
        // 150 percent.
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration().getDefaultTransform().getScaleX();
    }
}
