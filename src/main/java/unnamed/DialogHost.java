/*
 * The owning window implements this, so a dialog can read the window's title, file, project
 * settings, content pane and backup file, and can tell the window through setDialogShown when it
 * appears or disappears.
 */
package unnamed;

import java.io.File;

import javax.swing.JComponent;

/**
 * The window that owns a dialog: what the dialog shows of it, and whom it tells when it opens or closes; as a
 * {@link Command} it is the place the debugger's commands of the window are for.
 */
interface DialogHost extends Command {
    String getTitle();

    /** The file shown in the window. */
    File getFile();

    /** The project whose settings apply to the window's file, or null. */
    Project getSettings();

    JComponent getContentPane2();

    /** The backup copy of the window's file, or null. */
    File getBackupFile();

    /** Told when the owned dialog is shown or hidden. */
    void setDialogShown(boolean shown);
}
