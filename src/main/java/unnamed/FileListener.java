/*
 * Receives FileBrowserPanel events as plain files: directory changes, selection changes,
 * activations and context-menu requests.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.List;

/** Told of what happens in a {@link FileBrowserPanel}. */
public interface FileListener {

    void directoryChanged(File directory);

    void selectionChanged(List<File> files);

    /** A file was opened by a double click or Enter. */
    void fileActivated(File file);

    void contextMenuRequested(List<File> files, Component component, int x, int y);
}
