/*
 * The three display modes of a window; the enum holds only the constant names.
 */
package unnamed;

/** How a window is shown: in its own size, filling the screen, or as an icon. */
public enum WindowState {
    NORMAL, MAXIMIZED, ICONIFIED
}
