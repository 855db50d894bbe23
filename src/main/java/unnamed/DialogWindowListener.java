/*
 * One window listener that serves three kinds of dialog, chosen by the constructor. For the
 * bookmark list, the window's close request closes its manager. A session dialog unregisters its
 * handle once the window has closed, and a debugger-window dialog removes its menu listener then.
 * Fields that the chosen constructor does not need stay null, and each callback acts only when its
 * field is set.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the bookmark list by its window frame keeps the edits, as its Close button does. A dialog
 * of the debugger is forgotten by the debug session or the debugger window when it closes.
 */
class DialogWindowListener extends WindowAdapter {
    final EntryListDialog listDialog;

    /** The debug session a dialog is registered with, and its handle there; or null. */
    private final ProjectContext context;
    private final DialogHandle handle;
    /** The debugger window a dialog listens to, and its listener there; or null. */
    private final DebugPanelListener panel;
    private final MenuListener menuListener;

    DialogWindowListener(EntryListDialog listDialog) {
        this.listDialog = listDialog;
        this.context = null;
        this.handle = null;
        this.panel = null;
        this.menuListener = null;
    }

    /** When the dialog closes, the debug session forgets it. */
    DialogWindowListener(ProjectContext context, DialogHandle handle) {
        this.listDialog = null;
        this.context = context;
        this.handle = handle;
        this.panel = null;
        this.menuListener = null;
    }

    /**
     * When the dialog closes, the debugger window forgets its listener.
     *
     * @param dialog the dialog the listener is added to
     */
    DialogWindowListener(Object dialog, DebugPanelListener panel, MenuListener menuListener) {
        this.listDialog = null;
        this.context = null;
        this.handle = null;
        this.panel = panel;
        this.menuListener = menuListener;
    }

    /**
     * Runs on the user's close request, before the window is hidden or disposed; for the other two
     * kinds of dialog it does nothing.
     */
    @Override
    public void windowClosing(WindowEvent e) {
        if (listDialog != null) {
            listDialog.manager.close();
        }
    }

    /**
     * windowClosed fires only once the window is disposed, so a dialog that is merely hidden stays
     * registered.
     */
    @Override
    public void windowClosed(WindowEvent e) {
        if (context != null) {
            context.unregister(handle);
        }
        if (panel != null) {
            panel.removeMenuListener(menuListener);
        }
    }
}
