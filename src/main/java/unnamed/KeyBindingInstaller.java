/*
 * Binds a key stroke to an action listener through a component's input and action maps, so that
 * pressing the key calls the listener with a chosen command string.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

/** Binds keys to commands of an action listener. */
public final class KeyBindingInstaller {
    private KeyBindingInstaller() {
    }

    /**
     * Makes the key (with the modifiers) send the command to the listener: the
     * key is entered in the input map under the command, and the action map runs
     * the listener with an event that carries the command.
     */
    public static void bind(InputMap inputMap, int keyCode, int modifiers, ActionMap actionMap, String command,
            ActionListener listener) {
        // The command string is both the key's entry in the input map and the action's name in the
        // action map, linking the two.
        inputMap.put(KeyStroke.getKeyStroke(keyCode, modifiers), command);
        actionMap.put(command, new AbstractAction(command) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The event is rebuilt with the command as its action command. The listener sees
                // the command, not whatever the key event carried, while the source, time and
                // modifiers are kept.
                listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, command,
                        e.getWhen(), e.getModifiers()));
            }
        });
    }
}
