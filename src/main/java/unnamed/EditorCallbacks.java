/*
 * A two-way link from an editor to its window: the on methods pass events up, while the getters
 * and the is methods let the editor ask about the window's state, such as whether it may take
 * input now.
 */
package unnamed;

import java.awt.Component;

/** What an editor component asks of, and tells to, the window holding it. */
public interface EditorCallbacks {

    /** The view moved. */
    void onChange(EditorEvent event);

    /** The text was put back to its start. */
    void onReset();

    /** A message for the window's status line. */
    void onMessage(String message);

    /** The component that has the keyboard focus in the window. */
    Component getFocusedComponent();

    void onClose();

    void onFocusChanged(Component component, boolean focused);

    /** Whether the text may not be changed. */
    boolean isReadOnly();

    /** The window's status text, or null. */
    String getStatusText();

    /** Whether the window is busy, so that the editor takes no input. */
    boolean isBusy();
}
