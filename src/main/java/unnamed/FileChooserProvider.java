/*
 * The single call the program makes to prompt for a file or directory of a given mode.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

/** Asks the user for a file or directory; returns null when the user cancels. */
public interface FileChooserProvider {
    File chooseFile(Component parent, String title, FileMode mode);
}
