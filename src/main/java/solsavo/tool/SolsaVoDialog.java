/*
 * Creates dialogs owned by a component's window, modal or not and on a chosen screen, and places
 * them by a rectangle or beside a component. Packing can be repeated so that wrapped contents
 * settle at their final height.
 */
package solsavo.tool;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** The base of the program's dialogs. */
@SuppressWarnings("serial")
public class SolsaVoDialog extends JDialog {
    /** Where a dialog goes beside another window. */
    public enum Location {
        /** To the right of the window, top edges aligned. */
        RIGHT
    }

    private boolean doublePack;

    /** A modeless dialog of the given owner window. */
    public SolsaVoDialog(Window owner) {
        this(owner, false);
    }

    public SolsaVoDialog(Window owner, boolean modal) {
        super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
    }

    private SolsaVoDialog(Window owner, GraphicsConfiguration screen, boolean modal) {
        super(owner, null, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS, screen);
    }

    /** A dialog owned by the window of the given component (or by no window). */
    public static SolsaVoDialog createDialog(Component parent, boolean modal) {
        return new SolsaVoDialog(windowOf(parent), modal);
    }

    /** A dialog owned by the window of the given component, opened on the given screen. */
    public static SolsaVoDialog createDialog(Component parent, GraphicsConfiguration screen, boolean modal) {
        return new SolsaVoDialog(windowOf(parent), screen, modal);
    }

    private static Window windowOf(Component c) {
        // Null gives no owner, a window owns itself, and any other component gives its window
        // ancestor, which is null if it lies in no window.
        return c == null || c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
    }

    /**
     * With double packing, pack() lays the dialog out twice, so that contents
     * whose height depends on their width (wrapped text) get their final size.
     */
    public void setDoublePack(boolean doublePack) {
        this.doublePack = doublePack;
    }

    @Override
    public void pack() {
        super.pack();
        if (doublePack) {
            // The first pack sets a width; validate lays the contents out at that width so wrapped
            // text reports its real height, which the second pack then takes.
            validate();
            super.pack();
        }
    }

    /** Centres the dialog on a screen rectangle, keeping it on that screen. */
    public void setLocationRelativeTo(Rectangle bounds) {
        Rectangle screen = getGraphicsConfiguration().getBounds();
        // Bounds (100, 100, 400, 300) and a 200x100 dialog give (200, 200); the current size is
        // used, so pack first.
        int x = bounds.x + (bounds.width - getWidth()) / 2;
        int y = bounds.y + (bounds.height - getHeight()) / 2;
        // On a 1920-wide screen at 0, x 1800 with width 200 becomes 1720; a dialog wider than its
        // screen keeps its left edge on it.
        x = Math.max(screen.x, Math.min(x, screen.x + screen.width - getWidth()));
        y = Math.max(screen.y, Math.min(y, screen.y + screen.height - getHeight()));
        setLocation(x, y);
    }

    /** Puts the dialog beside a component, on the given side. */
    public void setLocationRelativeTo(Component c, Location where) {
        // c must be showing, since getLocationOnScreen requires it; any other Location leaves the
        // dialog where it is, and no screen clamping is done.
        Rectangle r = new Rectangle(c.getLocationOnScreen(), c.getSize());
        if (where == Location.RIGHT) {
            setLocation(r.x + r.width, r.y);
        }
    }
}
