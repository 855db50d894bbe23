/*
 * Sets up a fixed, rollover tool bar that fills from Actions or ready-made buttons. Separators
 * come from null entries or from addGroup. The list-based overload can also collect the buttons it
 * makes, so a caller can hide them later.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

/** A tool bar of the program's windows. */
public class ButtonBar3 extends JToolBar {
    private static final long serialVersionUID = 1L;

    public ButtonBar3() {
        setFloatable(false);
        setRollover(true);
    }

    /** Adds a button for each action; null adds a separator. */
    public void addItems(Object[] items) {
        for (Object item : items) {
            if (item == null) {
                addSeparator();
            } else {
                // Every non-null entry must be an Action; anything else fails this cast with a
                // ClassCastException.
                add((javax.swing.Action) item);
            }
        }
    }

    /** Adds a button for each action; null adds a separator. */
    public void addActions(java.util.List<javax.swing.Action> actions) {
        addItems(actions.toArray());
    }

    /** Adds buttons that report to the listener; the action command of each is its text, or its tool tip. */
    public void addButtons(AbstractButton[] buttons, ActionListener listener) {
        for (AbstractButton button : buttons) {
            // AbstractButton already falls back to the text when no command is set, so this only
            // applies to buttons with neither, such as icon-only ones, which then use the tool
            // tip.
            if (button.getActionCommand() == null || button.getActionCommand().isEmpty()) {
                button.setActionCommand(button.getToolTipText());
            }
            button.addActionListener(listener);
            add(button);
        }
    }

    /** Adds a button for each action and hands the buttons made to the collection, so they can be hidden. */
    public void addActions(java.util.List<javax.swing.Action> actions, java.util.Collection<javax.swing.JComponent> made) {
        for (javax.swing.Action action : actions) {
            // JToolBar.add(Action) returns the button it created, and that button is what goes
            // into the collection.
            made.add(add(action));
        }
    }

    /** Adds the buttons as a group set off by a separator before it. */
    public void addGroup(AbstractButton[] buttons, ActionListener listener) {
        // The separator comes first, so a group added to an empty bar starts with a separator.
        addSeparator();
        addButtons(buttons, listener);
    }
}
