/*
 * Adapts a top-level JFrame to an InternalFrame entry of the window list. The title, tool tip,
 * active and iconified flags, icon and window state are all read from or written to the wrapped
 * frame on each call, so nothing is cached here.
 */
package unnamed;

import javax.swing.JFrame;

import solsavo.GIconData;

/** A frame of a tool in the program's window list: its title, with the frame's name as tool tip. */
public final class FrameInfo implements InternalFrame {
    private final JFrame frame;
    private final String name;
    final GIconData iconData;

    public FrameInfo(JFrame frame, String name, GIconData iconData) {
        this.frame = frame;
        this.name = name;
        this.iconData = iconData;
    }

    @Override
    public String getTitle() {
        String title = frame.getTitle();
        // A frame whose title is null or empty is listed under its name.
        return title == null || title.isEmpty() ? name : title;
    }

    @Override
    public String getTooltip() {
        return name;
    }

    @Override
    public boolean isArmed() {
        return frame.isActive();
    }

    @Override
    public boolean isPressed() {
        // Pressed stands for iconified here.
        return (frame.getExtendedState() & java.awt.Frame.ICONIFIED) != 0;
    }

    /** The window icon that best fits the size, scaled to it. */
    @Override
    public javax.swing.Icon createIcon(int width, int height, javax.swing.Icon old) {
        java.awt.Image best = null;
        // Picks the image whose width is nearest the requested one; on a tie the earlier image
        // stays, so with images of width 16 and 32 and a request of 24 the 16 wins.
        for (java.awt.Image image : frame.getIconImages()) {
            if (best == null || Math.abs(image.getWidth(null) - width) < Math.abs(best.getWidth(null) - width)) {
                best = image;
            }
        }
        return best == null ? old
                : new javax.swing.ImageIcon(best.getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH));
    }

    @Override
    public WindowState getWindowState() {
        int state = frame.getExtendedState();
        // Iconified is tested first, so a minimised frame that was maximised still reports
        // ICONIFIED; MAXIMIZED needs both the horizontal and the vertical bit.
        if ((state & java.awt.Frame.ICONIFIED) != 0) {
            return WindowState.ICONIFIED;
        }
        return (state & java.awt.Frame.MAXIMIZED_BOTH) == java.awt.Frame.MAXIMIZED_BOTH ? WindowState.MAXIMIZED
                : WindowState.NORMAL;
    }

    @Override
    public java.util.EnumSet<WindowState> getAllowedStates() {
        // A frame that can't be resized is never offered MAXIMIZED.
        return frame.isResizable() ? java.util.EnumSet.allOf(WindowState.class)
                : java.util.EnumSet.of(WindowState.NORMAL, WindowState.ICONIFIED);
    }

    @Override
    public void setWindowState(WindowState state) {
        // The whole extended state is replaced, so setting one state clears the others.
        frame.setExtendedState(state == WindowState.ICONIFIED ? java.awt.Frame.ICONIFIED
                : state == WindowState.MAXIMIZED ? java.awt.Frame.MAXIMIZED_BOTH : java.awt.Frame.NORMAL);
    }

    @Override
    public void refresh() {
        frame.toFront();
        frame.requestFocus();
    }
}
