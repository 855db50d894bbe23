/*
 * An IconAction that, when performed, passes its name as a command to the panel's dispatchCommand,
 * together with the tag of a Command stored among the action's values, if there is one. An action
 * built with an icon also registers its name with SessionControls when it is created.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * A button or menu item of the debugger window: it gives its name to the window as a command,
 * with the place of the window it was shown for (see {@link Command}).
 */
class DebugAction extends IconAction {
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so the panel is not written when the action is serialized.
     */
    private final transient DebugPanelListener panel;
    private final String command;

    /**
     * @param icon the icon, whose operation the debug session carries out for the command; or null
     * @param accelerator the key (with the modifiers) that triggers the action, or 0
     */
    DebugAction(DebugPanelListener panel, String name, IconId icon, int accelerator, int modifiers, String tip,
            String description) {
        super(name, icon, accelerator, modifiers, tip, description);
        this.panel = panel;
        this.command = name;
        if (icon != null) {
            // Maps this command name to its icon in SessionControls, once for each action
            // constructed with an icon.
            SessionControls.registerCommand(name, icon);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String target = null;
        // Every key is checked, so when several values are Commands the last one in iteration
        // order wins. When none is found, the target stays null.
        for (Object key : getKeys()) {
            if (getValue((String) key) instanceof Command) {
                target = ((Command) getValue((String) key)).getTag();
            }
        }
        panel.dispatchCommand(command, false, target);
    }
}
