/*
 * Base for windows shown on the main window's desktop, tied to one MainWindow whose desktop is
 * revalidated after bounds changes unless layout is suspended, and whose frameStateChanged is
 * called when transparency changes or restored bounds differ. saveBounds and restoreBounds bracket
 * a temporary move or resize, and between them getFarCorner reports the far corner of both
 * rectangles combined. One transparent flag is kept in step by setTransparent, isOpaque and a
 * lazily built menu toggle. The frame installs its own FrameUi and SelectionBorder and ignores
 * replacements.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.InternalFrameUI;

import solsavo.viewer.Anchor;

// base class for interior windows.
public abstract class BaseInternalFrame extends JInternalFrame
        implements Anchor.AnchorComponent {

    /**
     * Read by isActive; setActive changes it and repaints only when the value really changes.
     */
    protected boolean active;
    
    /**
     * Non-null only between saveBounds and restoreBounds; getFarCorner widens its result to cover
     * it.
     */
    private Rectangle savedBounds;
    private boolean transparent;
    private CheckMenuItem transparentToggle;
    private Border frameBorder;
    private InternalFrameUI frameUi;
    
    /**
     * Owner whose shared state this frame reads: desktop, suspendLayout, showGrid, gridSettings
     * and anchorColor.
     */
    final MainWindow mainWindow;
    
    private static final String
            transparentLabel = decodeString(75, toXorChars(""));
    
    public BaseInternalFrame(MainWindow mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }
    
    public void saveBounds() {
        savedBounds = getBounds();
    }
    
    public void restoreBounds() {
        // The owner is told only if the frame ended up somewhere other than the saved rectangle;
        // the field is cleared either way, so getFarCorner goes back to using only the current
        // bounds.
        if (savedBounds != null && !getBounds().equals(savedBounds)) {
            refreshOwner();
        }
        savedBounds = null;
        mainWindow.desktop.revalidate();
    }
    
    public void onOpen() {
        // nop unless overridden
    }
    
    public void onClose() {
    }
    
    public abstract Insets getAnchorInsets();
    
    public AnchorSettings defaultAnchorSettings() {
        return null;
    }
    
    public GridSettings getVisibleAnchor() {
        return !mainWindow.showGrid ? null: mainWindow.gridSettings;
    }
    
    public JPanel getAnchorPanel() {
        return null;
    }
    
    /**
     * Takes the larger right and bottom edges of the current and saved bounds, e.g. current
     * (10,10,100,50) gives (110,60), and with saved (0,0,200,40) the result becomes (200,60).
     */
    public Point getFarCorner() {
        Rectangle bounds = getBounds();
        int maxX = bounds.x + bounds.width;
        int maxY = bounds.y + bounds.height;
        if (savedBounds != null) {
            if (savedBounds.x + savedBounds.width > maxX) {
                maxX = savedBounds.x + savedBounds.width;
            }
            if (savedBounds.y + savedBounds.height > maxY) {
                maxY = savedBounds.y + savedBounds.height;
            }
        }
        return new Point(maxX, maxY);
    }
    
    public CheckMenuItem getTransparentToggle() {
        // Built once on first request and seeded from the current flag; afterwards setTransparent
        // keeps its state in step.
        if (transparentToggle == null) {
            transparentToggle = new CheckMenuItem(transparentLabel, false);
            transparentToggle.setState(transparent);
            transparentToggle.addActionListener(e -> {
                boolean toTransparent = ((AbstractButton) e.getSource()).isSelected();
                // Returning early when the selection already matches the flag avoids a needless
                // owner notification and repaint.
                if (transparent == toTransparent) {
                    return;
                }
                setTransparent(toTransparent);
            });
        }
        return transparentToggle;
    }
    
    abstract public void handleAction(ActionEvent e);
    
    public boolean isActivated() {
        return false;
    }
    
    @Override
    public boolean isOpaque() {
        // An unselected frame always reports non-opaque, and a selected one does so only while not
        // transparent.
        return isSelected() && !transparent;
    }
    
    public boolean isActive() {
        return active;
    }
    
    public boolean isDockable() {
        return false;
    }
    
    public boolean isTransparent() {
        return transparent;
    }
    
    @Override
    public void restoreSubcomponentFocus() {
        // Iconified frames keep the default behaviour.
        if (isIcon()) {
            super.restoreSubcomponentFocus();
            return;
        }
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        Component focusOwner = kfm.getPermanentFocusOwner();
        // Focus already inside this frame is left alone; otherwise it goes to the most recent
        // focus owner, falling back to the content pane when there is none.
        if (focusOwner == null || !SwingUtilities.isDescendingFrom(focusOwner, this)) {
            focusOwner = getMostRecentFocusOwner();
            if (focusOwner == null) {
                focusOwner = getContentPane();
            }
            focusOwner.requestFocusInWindow();
        }
    }
    
    // keeps a small margin from the top-left edge
    @Override
    public void setAnchorBounds(int x, int y, int width, int height) {
        Insets insets =
                getAnchorInsets();
        // Clamps the position so the visible edge stays at least 5 pixels from the left and 2 from
        // the top, e.g. with insets.left 3 a requested x of -4 becomes 2; width and height pass
        // through unchanged.
        setBounds(Math.max(5 - insets.left, x),
                Math.max(2 - insets.top, y),
                width, height);
    }
    
    @Override
    public void setBorder(Border propertyBorder) {
        // The argument is ignored: one SelectionBorder is created on the first call and reused for
        // every later call.
        if (frameBorder == null) {
            frameBorder = new SelectionBorder();
        }
        super.setBorder(frameBorder);
    }
    
    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // While suspendLayout is set, moves and resizes skip revalidation, so a batch of changes
        // can defer layout.
        if (!mainWindow.suspendLayout) {
            mainWindow.desktop.revalidate();
        }
    }
    
    public void setActive(boolean active) {
        if (this.active == active) {
            return;
        }
        this.active = active;
        repaint();
    }
    
    public void onActiveChanged(boolean active) {
    }
    
    public void onResize() {
    }
    
    public void refreshOwner() {
        mainWindow.frameStateChanged();
    }
    
    public void setTransparent(boolean toTransparent) {
        if (transparent == toTransparent) {
            return;
        }
        // The owner is notified before the flag flips; the menu toggle is updated only if it has
        // been built.
        mainWindow.frameStateChanged();
        transparent = toTransparent;
        if (transparentToggle != null) {
            transparentToggle.setState(transparent);
        }
        repaint();
    }
    
    public void setCaption(String title) {
        getFrameUi().setCaption(title);
    }
    
    @Override
    public void updateUI() {
        // One FrameUi is created per frame and reused, so look-and-feel updates never replace it.
        if (frameUi == null) {
            frameUi = new FrameUi(this);
        }
        setUI(frameUi);
    }
    
    protected FrameUi getFrameUi() {
        // The cast holds because updateUI is the only place frameUi is assigned, and it always
        // assigns a FrameUi.
        return (FrameUi) frameUi;
    }
    
    public Color getAnchorColor() {
        return mainWindow.anchorColor;
    }
    
    /**
     * A single-character input also has its first character flipped before decoding.
     */
    private static char[] toXorChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '~';
        }
        return chars;
    }
    /**
     * Each character is XORed with the seed combined with a seven-entry key picked by index % 7;
     * the result is interned.
     */
    private static String decodeString(int seed, char[] chars) {
        for (int index = 0, count = chars.length; count > index; ++index) {
            chars[index] ^= seed ^ (index % 7 == 0 ? '4' : index % 7 == 1 ? 'k' : index % 7 == 2 ? '*'
                    : index % 7 == 3 ? 11 : index % 7 == 4 ? ']' : index % 7 == 5 ? 'Q' : '~');
        }
        return new String(chars).intern();
    }
}
