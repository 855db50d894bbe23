/*
 * Lets the window list read each window's title, tooltip, activity, iconified state and icon, move
 * the window between the WindowState values it allows, and bring it forward.
 */
package unnamed;

/** A window of the program as its window list shows it. */
public interface InternalFrame {

    String getTitle();

    String getTooltip();

    /** Whether the window is the active one. */
    boolean isArmed();

    /** Whether the window is shown as an icon. */
    boolean isPressed();

    /** The window's icon in the given size, or null; old is the icon shown so far. */
    javax.swing.Icon createIcon(int width, int height, javax.swing.Icon old);

    WindowState getWindowState();

    /** The states the window can be put in. */
    java.util.EnumSet<WindowState> getAllowedStates();

    void setWindowState(WindowState state);

    /** Brings the window to the front. */
    void refresh();
}
