/*
 * Frames a FileBrowserPanel and listens to it, so the panel's events drive the window: a directory
 * change sets the title, a selection sets the status line, activation opens the file through the
 * ActionRouter and a context request builds a popup. Bookmarks are read from user preferences when
 * the window is built and written back, with the panel taken out of FileEvents, when it closes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/**
 * A window with a file browser: a file opened in it opens in the program; its context menu
 * opens or deletes the chosen files. The bookmarks are kept in the user's preferences.
 */
final class FileBrowserWindow extends JFrame implements FileListener {
    private static final long serialVersionUID = 1L;
    private static final String BOOKMARKS_KEY = "bookmarks";

    private final ActionRouter router;
    private final FileBrowserPanel<JFrame> panel;
    private final JLabel status = new JLabel(" ");

    FileBrowserWindow(ActionRouter router) {
        super("Files");
        this.router = router;
        panel = new FileBrowserPanel<>(new FileSystemModel<>(new ChooseFileAction(),
                List.of(FileKindFilter.ofKind(FileKindFilter.ALL_FILES), FileKindFilter.ofKind(FileKindFilter.SOURCE_FILES))));
        panel.setBookmarkString(preferences().get(BOOKMARKS_KEY, ""));
        panel.addFileListener(this);
        // Must be undone by removeBrowser, which windowClosed does.
        FileEvents.addBrowser(panel);
        add(panel, BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
        // windowClosed fires once the frame is disposed, which DISPOSE_ON_CLOSE does; a frame that
        // is only hidden saves no bookmarks.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                FileEvents.removeBrowser(panel);
                preferences().put(BOOKMARKS_KEY, panel.getBookmarks());
            }
        });
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(420, 560);
        // Centred on the router, so ActionRouter must be a Component.
        setLocationRelativeTo(router);
    }

    private static Preferences preferences() {
        return Preferences.userNodeForPackage(FileBrowserWindow.class);
    }

    @Override
    public void directoryChanged(File directory) {
        setTitle("Files - " + directory.getPath());
    }

    @Override
    public void selectionChanged(List<File> files) {
        // One file shows its name, several their count, none a single space.
        status.setText(files.isEmpty() ? " " : files.size() == 1 ? files.get(0).getName() : files.size() + " files");
    }

    @Override
    public void fileActivated(File file) {
        router.openFile(file, this, true, false, true, true, false);
    }

    @Override
    public void contextMenuRequested(List<File> files, Component component, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        // Open runs fileActivated on each chosen file, opening each just as activating it in the
        // list would.
        menu.add("Open").addActionListener(e -> files.forEach(this::fileActivated));
        menu.add("Delete...").addActionListener(e -> FileDeleter.deleteFiles(files, this, this,
                new ProjectEventListener(router, new boolean[1])));
        menu.show(component, x, y);
    }
}
