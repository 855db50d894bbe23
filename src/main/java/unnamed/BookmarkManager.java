/*
 * Keeps two lists of bookmarks: model, the working copy the dialogs edit, and items, the committed
 * list that getEntries, getBookmarkString and the listeners see. Edits reach items only through
 * close, which copies model over and notifies the listeners; setBookmarkString instead loads both
 * lists at once. The single list dialog is created on first use, owned by the parent's window, and
 * reused for later calls.
 */
package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

/**
 * The bookmarks of a {@link FileBrowserPanel}. {@link EntryListDialog} and
 * {@link EntryEditDialog2} edit a working copy ({@link #model}); closing the
 * list dialog makes it the bookmarks and tells the change listeners.
 */
final class BookmarkManager {
    final FileChooserProvider chooser;
    /** The title of the bookmark dialogs. */
    final String title;
    /** The word the name field's label starts with. */
    final String prefix;
    /** The title of the chooser that picks a bookmark's path. */
    final String chooserTitle;
    final FileMode mode;
    final DefaultListModel<MenuEntry> model = new DefaultListModel<>();
    final List<MenuEntry> items = new ArrayList<>();
    EntryListDialog listDialog;
    private final List<Consumer<MenuEntry[]>> listeners = new ArrayList<>();

    BookmarkManager(FileChooserProvider chooser, String title, String prefix, String chooserTitle, FileMode mode) {
        this.chooser = chooser;
        this.title = title;
        this.prefix = prefix;
        this.chooserTitle = chooserTitle;
        this.mode = mode;
    }

    /** Shows the list of bookmarks for editing. */
    void editBookmarks(Component parent) {
        EntryListDialog dialog = listDialog(parent);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }

    /** Asks for the name and path of a new bookmark, filled in with the given ones. */
    void addBookmark(Component parent, String name, String path) {
        listDialog(parent).showEditor(parent, name, path);
        // When the editor was opened without the list dialog showing, no closing of that dialog
        // will commit the edit, so the new entry is committed here at once.
        if (!listDialog.isVisible()) {
            close();
        }
    }

    private EntryListDialog listDialog(Component parent) {
        if (listDialog == null) {
            // A window parent owns the dialog itself; any other component lends its enclosing
            // window.
            Window window = parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
            listDialog = new EntryListDialog(this, window);
        }
        return listDialog;
    }

    /** Makes the edited list the bookmarks and tells the listeners. */
    void close() {
        items.clear();
        // Copies in list order so items mirrors the edited model exactly.
        for (int i = 0; i < model.getSize(); i++) {
            items.add(model.get(i));
        }
        fireChanged();
    }

    MenuEntry[] getEntries() {
        return items.toArray(new MenuEntry[0]);
    }

    void addChangeListener(Consumer<MenuEntry[]> listener) {
        listeners.add(listener);
    }

    /** The bookmarks as one line of tab-separated names and paths. */
    String getBookmarkString() {
        // Names go to even slots and paths to odd ones: two bookmarks give four values, name0,
        // path0, name1, path1.
        String[] values = new String[items.size() * 2];
        for (int i = 0; i < items.size(); i++) {
            values[2 * i] = items.get(i).name;
            values[2 * i + 1] = items.get(i).path;
        }
        return TabEscapes.joinEscapedArray(values);
    }

    /** Replaces the bookmarks by those of a line written by {@link #getBookmarkString}. */
    void setBookmarkString(String bookmarks) {
        items.clear();
        // Both lists are emptied so the working copy matches the loaded bookmarks; an empty string
        // leaves no bookmarks but still notifies the listeners.
        model.clear();
        if (!bookmarks.isEmpty()) {
            String[] values = TabEscapes.splitRow(bookmarks);
            // Reads pairs; a last value without a partner is dropped, so three values give one
            // bookmark.
            for (int i = 0; i + 1 < values.length; i += 2) {
                MenuEntry entry = new MenuEntry(values[i], values[i + 1]);
                items.add(entry);
                model.addElement(entry);
            }
        }
        fireChanged();
    }

    private void fireChanged() {
        // One array is built and shared by all listeners for this change.
        MenuEntry[] entries = getEntries();
        for (Consumer<MenuEntry[]> listener : listeners) {
            listener.accept(entries);
        }
    }
}
