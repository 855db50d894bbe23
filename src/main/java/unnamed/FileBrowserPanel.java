/*
 * A Swing panel that lists one directory of a FileSystemModel and lets the user move around with
 * back, forward, up, refresh, new-folder and bookmark buttons, an editable path combo of
 * quick-access directories, an editable filter combo and a sort combo. Almost every user action
 * ends in the private navigate method. It lists the target through the model, drops hidden files
 * and files the current FileFilter rejects, and sorts the rest with FileComparator. It then
 * rewrites the shared entries model in place, sets currentFile, updates the path box and a bounded
 * back/forward history, and notifies the registered FileListener objects. The flags updatingPath,
 * updatingRoots and updatingMenu stop the combo and menu listeners from treating programmatic
 * changes as user input. Action commands, labels and property keys come from a static string table
 * filled in the static initializer, which runs before any instance can be built.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import nativ.NativeException;
import nativ.NativeShell;

public class FileBrowserPanel<T> extends ContentPanel implements WeightedComponent {

    /**
     * Shared by every panel in the JVM; the constructor tries it first and falls back to the
     * default directory when it is null or cannot be listed.
     */
    private static File startDirectory;
    /**
     * Upper bound on the number of entries kept in history; appending past it drops the oldest
     * entry.
     */
    private static final int MAX_BACK_HISTORY = 20;
    /**
     * Built in the static initializer from a system property; reloadRoots gives the quick-access
     * entry with the same canonical path a special label.
     */
    private static final File HOME_DIR;
    /**
     * One-pixel rectangle at the list origin; navigate scrolls to it so a newly opened directory
     * is shown from its first row.
     */
    private static final Rectangle SCROLL_RECT;
    /**
     * Filled once by the static initializer with 57 entries, which the rest of the class reads by
     * fixed index.
     */
    private static final String[] strings;

    /**
     * Collects start-up diagnostics, such as the start-directory outcome and the default directory
     * used; the change-notification methods put it into the InternalError they throw when no
     * directory has been opened yet.
     */
    private String log = ""; //$NON-NLS-1$
    FileSystemModel<T> model;
    /**
     * Assigned only in navigate, after a successful listing; it stays null until the first
     * success, and the change-notification methods throw while it is still null.
     */
    private File currentFile;
    /**
     * navigate overwrites this model element by element and resizes it instead of replacing it, so
     * the JList keeps the same model object.
     */
    final DefaultListModel<FileEntry> entries;
    final JList<FileEntry> fileList;
    private final JComboBox<String> pathBox;
    private final JPopupMenu bookmarksMenu;
    private final JButton upButton;
    private final JButton backButton;
    private final JButton forwardButton;
    /**
     * The last list received from the model; item i of pathBox is built from element i here, and
     * openRootEntry relies on that matching order.
     */
    private List<File> quickAccessDirs;
    private FileFilter currentFilter;
    private final Collection<FileListener> listeners = new ArrayList<>();
    private final JComboBox<FileFilter> filterBox;
    private final JScrollPane scrollPane;
    /**
     * True while navigate sets the path box selection, so the path box listener does not start a
     * second navigation.
     */
    private boolean updatingPath;
    /**
     * Reused for pattern text typed into the filter box that matches none of the model's filters.
     */
    private final ExtensionFileFilter typedFilter = new ExtensionFileFilter(""); //$NON-NLS-1$
    private BookmarkManager bookmarks;
    /**
     * historyIndex counts the entries up to and including the current directory, so the current
     * one is history.get(historyIndex - 1); back is possible while historyIndex > 1 and forward
     * while historyIndex < history.size().
     */
    private final List<File> history = new ArrayList<>();
    private int historyIndex;
    private boolean showHidden;
    private boolean updatingRoots;
    private boolean updatingMenu;

    /**
     * Shared by the six toolbar buttons and the bookmark menu items. A menu item whose command
     * does not start with strings[53] is a bookmark and its command is opened as a path; every
     * other command is matched against fixed table entries.
     */
    private final ActionListener actionListener = e -> {
        String cmd = e.getActionCommand();
        if (e.getSource() instanceof JMenuItem && !cmd.startsWith(strings[53])) {
            navigate(new File(cmd), true, false, false, true);
        } else if (cmd.equals(strings[42])) {
            if (currentFile == null) {
                return;
            }
            // The model returns null for a top-level directory, so up does nothing there;
            // refreshBeforeFallback is true, so a failed listing re-lists the current directory.
            File f = model.getParent(currentFile);
            if (f != null) {
                navigate(f, false, false, true, true);
            }
        } else if (cmd.equals(strings[34])) {
            // Refresh clears the model's state first, then re-lists the current directory without
            // adding a history entry.
            model.refresh();
            refreshView();
        } else if (cmd.equals(strings[55])) {
            createNewFolder();
        } else if (cmd.equals(strings[26])) {
            goBack();
        } else if (cmd.equals(strings[29])) {
            goForward();
        } else if (cmd.equals(strings[1])) {
            bookmarks.editBookmarks(this);
        } else if (cmd.equals(strings[30])) {
            if (currentFile == null) {
                return;
            }
            // The bookmark uses the directory's last path element as its label and its absolute
            // path as its target.
            bookmarks.addBookmark(this, currentFile.getName(), currentFile.getAbsolutePath());
        }
    };
    /**
     * Holds the active sort field; navigate reads it both to prepare the entries' sort keys and to
     * sort them.
     */
    private final FileComparator fileComparator = new FileComparator(this);
    /**
     * The file whose row is singled out for repainting; setSelectedFile only stores it while the
     * panel is not showing.
     */
    File pendingSelection;

    /**
     * Builds the controls in layout order, fills the quick-access roots, opens the start
     * directory, then attaches the mouse and key handlers and the bookmark menu.
     */
    public FileBrowserPanel(FileSystemModel<T> model) {
        super(0.5);
        this.model = model;

        FileChooserProvider provider = this.model.getProvider();
        bookmarks = new BookmarkManager(provider, strings[50], strings[17], strings[33], FileMode.DIRECTORY);
        filterBox = new EditableFilterBox(this, strings[7]);
        add(filterBox, 1162);
        filterBox.setEditable(true);

        List<FileFilter> filters = this.model.getFileFilters();

        // The model's first filter starts out active, so the model must supply at least one filter
        // or get(0) throws.
        currentFilter = filters.get(0);
        filters.forEach(f -> filterBox.addItem(f));
        filterBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        filterBox.addItemListener(event -> {
            // A combo selection change also fires a DESELECTED event for the old item; only the
            // SELECTED half is handled.
            if (event.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            Object selected = AwtEventHooks.getSelectedItem((JComboBox) event.getSource());
            // Matching by toString means that typing the exact name of the active filter causes no
            // re-listing.
            if (currentFilter.toString().equals(selected.toString())) {
                return;
            }
            // Picking a listed item yields the FileFilter itself, while pressing Enter in the
            // editable field yields a String, which goes to selectFilterByName.
            if (selected instanceof FileFilter) {
                currentFilter = (FileFilter) selected;
                refreshView();
            } else {
                selectFilterByName((String) selected);
            }
        });

        JComboBox sortBox = new CharsetComboBox<>(strings[22]);
        sortBox.addItem(SortField.NAME);
        sortBox.addItem(SortField.TYPE);
        sortBox.addItem(SortField.EXTENSION);
        sortBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        add(sortBox, 34187);
        sortBox.addItemListener(event -> {
            if (event.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            // Changing the sort field re-lists the current directory, so the new order is applied
            // through navigate.
            fileComparator.setSortField((SortField) sortBox.getItemAt(sortBox.getSelectedIndex()));
            refreshView();
        });
        ButtonBar3 toolbar = ButtonBarFactory.create();
        toolbar.setFloatable(false);

        backButton = new ToolbarButton(strings[18], strings[18], IconCatalog.getIcon(IconId.BACK));
        forwardButton = new ToolbarButton(strings[38], strings[38], IconCatalog.getIcon(IconId.FORWARD));
        upButton = new ToolbarButton(strings[6], strings[35], IconCatalog.getIcon(IconId.UP_FOLDER));
        JButton bookmarksButton = new ToolbarButton(strings[0], strings[46],
                                                    IconCatalog.getIcon(IconId.BOOKMARKS_MENU));
        JButton refreshButton = new ToolbarButton(strings[11], strings[11], IconCatalog.getIcon(IconId.REFRESH));
        JButton newFolderButton = new ToolbarButton(strings[13], strings[20],
                                                    IconCatalog.getIcon(IconId.NEW_FOLDER));
        // All six buttons share actionListener, which tells them apart by action command.
        toolbar.addButtons(new AbstractButton[] { backButton, forwardButton, upButton, refreshButton, newFolderButton,
                                                  bookmarksButton }, actionListener);
        bookmarksMenu = new BookmarksPopupMenu(strings[36], actionListener);
        // Besides its action command, the bookmarks button opens the popup menu directly below
        // itself, at y equal to its own height.
        bookmarksButton.addActionListener(event -> {
            Component c = (Component) event.getSource();

            Dimension size = c.getSize();

            bookmarksMenu.show(c, 0, size.height);
        });
        add(toolbar, 1419);
        pathBox = new CharsetComboBox<>(strings[48]);
        pathBox.setEditable(true);
        add(pathBox, 34187);
        entries = new DefaultListModel<>();
        fileList = new ListView<>(entries, strings[2]);
        fileList.addKeyListener(new NavigationKeyListener(this));
        fileList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        fileList.setCellRenderer(new FileCellRenderer(this));
        SelectionSource selectionSource = () -> fileList.getSelectedValuesList().stream().map(e -> e.file).collect(
                        Collectors.toUnmodifiableList());
        new SelectionBinder(fileList, selectionSource);
        pathBox.addActionListener(event -> {
            // Ignore events caused by reloadRoots refilling the box, by the bookmark menu being
            // rebuilt, or by navigate setting the selection; only the command strings[37] counts
            // as user input.
            if (updatingMenu) {
                return;
            }
            if (updatingRoots) {
                return;
            }
            if (!event.getActionCommand().equals(strings[37])) {
                return;
            }
            if (updatingPath) {
                return;
            }
            int idx = pathBox.getSelectedIndex();
            // A non-negative index means a quick-access entry was picked; otherwise the typed text
            // is treated as a path and opened with fallback.
            if (idx >= 0) {
                openRootEntry(pathBox.getSelectedIndex());
                return;
            }
            String path = AwtEventHooks.getSelectedText(pathBox);

            navigate(new File(path), true, false, false, true);
        });
        // Must run before the first navigate, because navigate calls quickAccessDirs.contains and
        // the list would still be null otherwise.
        reloadRoots();
        boolean failed = false;
        if (startDirectory != null) {
            // The start directory is tried without fallback so that a failure can be detected
            // here; the default directory is then opened with fallback, so some readable directory
            // ends up shown.
            failed = !navigate(startDirectory, false, false, false, true);
            log += strings[52] + startDirectory + strings[4] + failed + "\n"; //$NON-NLS-1$
        }
        if ((startDirectory == null) || failed) {
            navigate(new File(getDefaultDirectory()), true, false, false, true);
        }
        log += strings[15];
        MouseNavigator mouse = new MouseNavigator(this);
        fileList.addMouseListener(mouse);

        FileKeyListener nav = new FileKeyListener(this);
        fileList.addKeyListener(nav);
        scrollPane = new JScrollPane(fileList);
        add(scrollPane, 1511);

        // A zero preferred and minimum size lets the surrounding layout shrink the scroll pane
        // freely; computePreferredSize supplies the height that fits the content.
        scrollPane.setPreferredSize(new Dimension(0, 0));
        scrollPane.setMinimumSize(new Dimension(0, 0));
        finishLayout();
        // The bookmark menu is filled now and rebuilt on every change the manager reports.
        updateBookmarkMenu(bookmarks.getEntries());
        bookmarks.addChangeListener(this::updateBookmarkMenu);
    }

    /**
     * Looks for a combo item whose toString equals the name; if none matches, the text is parsed
     * as patterns into typedFilter. The typed filter becomes active when it is not already active,
     * or, if it is, only when the parse succeeds, so invalid text typed over an active typed
     * filter leaves the view as it is.
     */
    private void selectFilterByName(String name) {
        int count = filterBox.getItemCount();
        for (int i = 0; i < count; i++) {
            FileFilter f = filterBox.getItemAt(i);
            if (f.toString().equals(name)) {
                if (currentFilter == f) {
                    return;
                }
                currentFilter = f;
                refreshView();
                return;
            }
        }
        boolean valid = typedFilter.parsePatterns(name);
        if ((currentFilter != typedFilter) || valid) {
            currentFilter = typedFilter;
            refreshView();
        }
    }

    /**
     * Orders names naturally: a dot sorts before any other character, whitespace before
     * non-whitespace, and a digit before a non-digit; letters compare ignoring case, and digit
     * runs compare by numeric value. Example: "file2" against "file10" reaches the runs "2" and
     * "10"; the first is one digit shorter, so the result is -1.
     */
    public static int naturalCompare(String a, String b) {
        int ia = 0;
        int ib = 0;
        while (true) {
            if ((ia >= a.length()) || (ib >= b.length())) {
                break;
            }
            char ca = a.charAt(ia);
            char cb = b.charAt(ib);
            if ((ca == '.') != (cb == '.')) {
                return ca == '.' ? -1 : 1;
            }
            if (Character.isWhitespace(ca) != Character.isWhitespace(cb)) {
                return Character.isWhitespace(ca) ? -1 : 1;
            }
            // When both strings are at a digit, the whole digit run is consumed from each and
            // compared as a number; the loop then continues after both runs.
            if (Character.isDigit(ca) || Character.isDigit(cb)) {
                if (Character.isDigit(ca) != Character.isDigit(cb)) {
                    return Character.isDigit(ca) ? -1 : 1;
                }
                int sa = ia;
                // These loops have empty bodies; they only advance the index to the first
                // character after the digit run.
                for (++ia; (ia < a.length()) && Character.isDigit(a.charAt(ia)); ++ia) {
                }
                int sb = ib;
                for (++ib; (ib < b.length()) && Character.isDigit(b.charAt(ib)); ++ib) {
                }
                // skip leading zeros so numbers compare by magnitude
                while (sa < ia && Character.digit(a.charAt(sa), 10) == 0) {
                    sa++;
                }
                while (sb < ib && Character.digit(b.charAt(sb), 10) == 0) {
                    sb++;
                }
                // Once leading zeros are skipped, a longer run is a larger number. Example: "0042"
                // against "7" gives lengths 2 and 1, so the result is 1.
                if (ia - sa != ib - sb) {
                    return ia - sa < ib - sb ? -1 : 1;
                }
                while (sa < ia) {
                    char da = a.charAt(sa);
                    char db = b.charAt(sb);
                    sa++;
                    sb++;
                    // Character.digit compares by digit value, so two different characters with
                    // the same value count as equal here.
                    if ((da != db) &&
                        (Character.digit(da, 10) != Character.digit(db, 10))) {
                        return Character.digit(da, 10) < Character.digit(db, 10) ? -1 : 1;
                    }
                }
                continue;
            }
            if (Character.toLowerCase(ca) != Character.toLowerCase(cb)) {
                return Character.toLowerCase(ca) < Character.toLowerCase(cb) ? -1 : 1;
            }
            ia++;
            ib++;
        }
        // The loop stops only when one string is used up, so at least one remainder is zero.
        // Example: "ab" against "abc" gives 0 and 1, so -1. Equal remainders mean both strings are
        // used up, and compareTo then breaks ties such as "a" against "A" or "07" against "7".
        int ra = a.length() - ia;
        int rb = b.length() - ib;
        if (ra == rb) {
            return a.compareTo(b);
        }
        return ra < rb ? -1 : 1;
    }

    /**
     * Affects only panels constructed afterwards, since only the constructor reads it.
     */
    public static void setStartDirectory(String dir) {
        startDirectory = new File(dir);
    }

    public void addFileListener(FileListener l) {
        listeners.add(l);
    }

    /**
     * Example: history [A, B, C] with historyIndex 3 becomes index 2, and B is opened; saveHistory
     * is false, so the history list itself is left unchanged.
     */
    public void goBack() {
        if (historyIndex <= 1) {
            return;
        }
        --historyIndex;
        navigate(history.get(historyIndex - 1), true, false, false, false);
    }

    /**
     * No fallback here; if the directory cannot be listed, the current directory is listed again
     * instead.
     */
    public void navigateTo(File dir) {
        navigate(dir, false, false, true, true);
    }

    public void goForward() {
        if (historyIndex >= history.size()) {
            return;
        }
        ++historyIndex;
        navigate(history.get(historyIndex - 1), true, false, false, false);
    }

    public String getBookmarks() {
        return bookmarks.getBookmarkString();
    }

    public File getCurrentFile() {
        return currentFile;
    }

    public FileFilter getCurrentFilter() {
        return currentFilter;
    }

    public List<FileFilter> getFileFilters() {
        return model.getFileFilters();
    }

    @Override
    public double getResizeWeight() {
        return 0.5;
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        // A zero minimum width lets a split container shrink the panel horizontally to nothing.
        d.width = 0;
        return d;
    }

    @Override
    public Dimension computePreferredSize() {
        Dimension size = getPreferredSize();
        int count = entries.getSize();
        if (count > 0) {
            Point topLeft = fileList.indexToLocation(count - 1);
            size.height += topLeft.y;
            Rectangle rect = fileList.getCellBounds(count - 1, count - 1);
            size.height += rect.height;
        }
        Insets insets = scrollPane.getInsets();
        size.height += insets.top + insets.bottom + 2;
        return size;
    }

    public String getDisplayPath() {
        if (currentFile == null) {
            return null;
        }
        // For a currentFile whose class name differs from strings[47], the model's display path is
        // used when it differs from the absolute path. Otherwise the display names from the
        // directory up to a model root are collected, reversed and escape-joined behind the
        // strings[25] prefix.
        if (!JavaUtils.getObjectClassName(currentFile).equals(strings[47])) {
            boolean showsAbsolute = model.showsAbsolutePath(currentFile);
            File cursor = currentFile;
            String absolutePath = cursor.getAbsolutePath();
            String displayPath = model.toDisplayPath(absolutePath);
            if (!absolutePath.equals(displayPath)) {
                return displayPath;
            }
            List<String> names = new ArrayList<>();
            int limit = 0;
            // Copied into a HashSet so that the check done at each step of the upward walk is a
            // hash lookup.
            Collection<File> roots = new HashSet<>(model.getRoots());
            while (cursor != null) {
                names.add(model.getDisplayName(cursor));
                if (roots.contains(cursor)) {
                    break;
                }
                limit++;
                // The walk gives up and returns the raw path after more than 20 steps when the
                // model shows absolute paths, or after more than 30 otherwise; a parent chain that
                // ends without reaching a root also stops the loop.
                if (showsAbsolute) {
                    if (limit > 20) {
                        return currentFile.getPath();
                    }
                } else if (limit > 30) {
                    return currentFile.getPath();
                }
                cursor = model.getParent(cursor);
            }
            Collections.reverse(names);
            String escaped = TabEscapes.joinEscapedList(names);
            return strings[25] + escaped;
        }
        return model.toDisplayPath(currentFile.getPath());
    }

    @Override
    public double getMaxResizeWeight() {
        return 1.0;
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    public boolean isShowHidden() {
        return showHidden;
    }

    public void refresh() {
        model.refresh();
        refreshView();
    }

    /**
     * Acts only when oldFile has the same canonical path as the current directory. It then looks
     * up newFile among the listed entries: if it is missing, the whole view is refreshed; if it is
     * found, that entry's file is canonicalized and only its cell is repainted.
     */
    public void onFileRenamed(File oldFile, File newFile) {
        if (currentFile == null) {
            throw new InternalError(strings[10] + log + strings[43] + (quickAccessDirs == null ? strings[31] : quickAccessDirs.size()));
        }
        FileUtil.getCanonicalOrNormalized(oldFile);

        if (!FileUtil.sameCanonicalPath(currentFile, oldFile)) {
            return;
        }
        int idx = indexOfFile(newFile);
        if (idx < 0) {
            refresh();
            return;
        }
        normalizeItem(idx);

        Rectangle r = fileList.getCellBounds(idx, idx);
        fileList.repaint(r);
    }

    public void fileDeleted(File fileOrDir) {
        if (currentFile == null) {
            throw new InternalError(strings[5] + log);
        }
        File canonical = FileUtil.getCanonicalOrNormalized(fileOrDir);
        // The current directory and the deleted path are checked with isAncestorOf twice, first in
        // their given form and then in canonical form, so that a match in either form triggers a
        // refresh.
        if (FileUtil.isAncestorOf(currentFile, fileOrDir) ||
            FileUtil.isAncestorOf(FileUtil.getCanonicalOrNormalized(currentFile), canonical)) {
            refresh();
        }
    }

    public void fileChanged(File fileOrDir) {
        if (currentFile == null) {
            throw new InternalError(strings[10] + log + strings[43] + (quickAccessDirs == null ? strings[31] : quickAccessDirs.size()));
        }
        // A change reported for any path other than the current directory is ignored.
        if (FileUtil.sameCanonicalPath(currentFile, fileOrDir)) {
            refresh();
        }
    }

    public void fileMoved(File oldLocation, File newLocation) {
        if (currentFile == null) {
            throw new InternalError(strings[10] + log + strings[43] + (quickAccessDirs == null ? strings[31] : quickAccessDirs.size()));
        }
        if (!FileUtil.sameCanonicalPath(currentFile, oldLocation)) {
            return;
        }
        // Unlike onFileRenamed, a new location that is not listed causes no refresh.
        int idx = indexOfFile(newLocation);
        if (idx >= 0) {
            normalizeItem(idx);

            Rectangle r = fileList.getCellBounds(idx, idx);
            fileList.repaint(r);
        }
    }

    public void fileReplaced(File oldLocation, File newLocation) {
        if (currentFile == null) {
            throw new InternalError(strings[10] + log + strings[27] + (quickAccessDirs == null ? strings[8] : quickAccessDirs.size()));
        }
        if (!FileUtil.sameCanonicalPath(currentFile, oldLocation)) {
            return;
        }
        // Refreshes only when the new location is already one of the listed entries.
        int idx = indexOfFile(newLocation);
        if (idx >= 0) {
            refresh();
        }
    }

    public void removeFileListener(FileListener l) {
        listeners.remove(l);
    }

    /**
     * Does nothing when the file is not listed under the current filter and hidden-file setting.
     */
    public void scrollToFile(File file) {
        int idx = indexOfFile(file);
        if (idx < 0) {
            return;
        }
        fileList.ensureIndexIsVisible(idx);
    }

    public void setSelectedFile(File f) {
        // While the panel is hidden, the file is only recorded, so that no cell is repainted for a
        // list that is not on screen.
        if (!isShowing()) {
            pendingSelection = f;
            return;
        }
        if ((pendingSelection == null) && (f == null)) {
            return;
        }
        if ((pendingSelection != null) && FileUtil.sameCanonicalPath(pendingSelection, f)) {
            return;
        }
        int idx;
        // The cell of the previous file is canonicalized and repainted first, then the new one's,
        // so both rows are redrawn after the change.
        if (pendingSelection != null) {
            idx = indexOfFile(pendingSelection);
            if (idx >= 0) {
                normalizeItem(idx);
                Rectangle r = fileList.getCellBounds(idx, idx);
                fileList.repaint(r);
            }
        }
        pendingSelection = f;
        if (pendingSelection != null) {
            idx = indexOfFile(pendingSelection);
            if (idx >= 0) {
                normalizeItem(idx);
                Rectangle r = fileList.getCellBounds(idx, idx);
                fileList.repaint(r);
            }
        }
    }

    public void setBookmarkString(String bookmark) {
        bookmarks.setBookmarkString(bookmark);
    }

    /**
     * Builds an array alternating name and path, where each name is the path's last element; a
     * repeated name gets a counter starting at 2. Example: "/a/x" and "/b/x" become the names "x"
     * and "x2".
     */
    public void setBookmarks(String[] values) {
        String[] namesAndPaths = new String[values.length * 2];
        Collection<String> used = new HashSet<>(values.length);
        for (int i = 0; i < values.length; i++) {
            String name = new File(values[i]).getName();
            String baseName = name;
            int counter = 2;
            // make duplicate names unique by appending a counter
            while (used.contains(name)) {
                name = baseName + "" + counter++ + ""; //$NON-NLS-1$ //$NON-NLS-2$
            }
            namesAndPaths[i * 2] = name;
            namesAndPaths[(i * 2) + 1] = values[i];
            used.add(name);
        }

        String joined = TabEscapes.joinEscapedArray(namesAndPaths);

        bookmarks.setBookmarkString(joined);
    }

    public void openDirectory(File fileOrDir) {
        // Opening the directory already shown only refreshes it; any other path is navigated with
        // fallback and recorded in history.
        if (!FileUtil.isSameAbsolutePath(fileOrDir, currentFile)) {
            navigate(fileOrDir, true, false, false, true);
            return;
        }
        refresh();
    }

    public void setFileFilter(FileFilter current) {
        filterBox.setSelectedItem(current);
    }

    public void reloadRoots() {
        List<File> dirs = model.getQuickAccessDirectories();
        // List.equals compares element by element, so an unchanged list from the model leaves the
        // combo and its selection untouched.
        if (dirs.equals(quickAccessDirs)) {
            return;
        }
        quickAccessDirs = dirs;
        // Set while the items are removed and added, because those calls fire action events that
        // the path box listener must ignore.
        updatingRoots = true;
        if (pathBox.getItemCount() > 0) {
            pathBox.removeAllItems();
        }
        for (File file : quickAccessDirs) {
            String name;
            if (FileUtil.sameCanonicalPath(file, HOME_DIR)) {
                String path = file.getAbsolutePath();
                name = strings[54] + path + ""; //$NON-NLS-1$
            } else {
                name = model.getDisplayName(file);
            }
            pathBox.addItem(name);
        }
        updatingRoots = false;
    }

    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
        refreshView();
    }

    /**
     * Accepts two forms. Text starting with strings[24] is split from offset 4 into display names,
     * led by a root's display name, and resolved level by level; any other text goes through
     * model.resolvePath, and strings[40] or an unresolvable path means the default directory.
     */
    public void navigateToPath(String path) {
        String normalized = path;
        if (normalized.startsWith(strings[24])) {
            String[] parts = TabEscapes.splitRange(normalized, 4, normalized.length());
            File resolved = null;
            for (File root : model.getRoots()) {
                if (model.getDisplayName(root).equals(parts[0])) {
                    resolved = root;
                    break;
                }
            }
            if (resolved == null) {
                return;
            }
            File current = resolved;
            File last = resolved;
            // Each level lists the current directory and matches children by display name. An
            // unmatched part becomes a plain child File but does not move last, and a failed
            // listing stops the walk, so the deepest matched directory is the one opened.
            for (int i = 1; i < parts.length; i++) {
                List<File> listed = new ArrayList<>();
                boolean ok = model.listFiles(current, listed);
                if (!ok) {
                    break;
                }
                File found = null;
                for (File f : listed) {
                    if (model.getDisplayName(f).equals(parts[i])) {
                        found = f;
                        break;
                    }
                }
                if (found == null) {
                    current = new File(current, parts[i]);
                } else {
                    current = found;
                    last = current;
                }
            }
            openDirectory(last);
            return;
        }
        String dir;
        if (normalized.equals(strings[40])) {
            dir = getDefaultDirectory();
        } else {
            dir = model.resolvePath(normalized);
            if (dir == null) {
                dir = getDefaultDirectory();
            }
        }
        File file = new File(dir);
        int depth = 0;
        // walk up to the nearest existing ancestor
        while (!file.exists() && (depth++ < 100)) {
            File parent = file.getParentFile();
            if (parent == null) {
                break;
            }
            file = parent;
        }
        openDirectory(file);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // The field can still be null if updateUI runs before the constructor assigns it; the
        // popup is not part of the component tree while hidden, so it needs its own look-and-feel
        // update.
        if (bookmarksMenu != null) {
            SwingUtilities.updateComponentTreeUI(bookmarksMenu);
        }
    }

    /**
     * Fallback chain used when a listing fails. It tries the model's ancestors of the file, then
     * does the same again after reloading the roots, then the current directory, then the
     * directory named by the strings[49] property, then each quick-access directory. Every attempt
     * passes backgroundAttempt = true with no fallback, so the chain cannot recurse, and the
     * visited sets stop parent cycles.
     */
    private void navigateToAccessible(File file) {
        File parent = model.getParent(file);
        if (parent == null) {
            parent = file.getParentFile();
        }
        Collection<File> visited = new HashSet<>();
        while (parent != null && !visited.contains(parent)) {
            if (navigate(parent, false, true, false, true)) {
                return;
            }
            visited.add(parent);
            parent = model.getParent(parent);
        }
        reloadRoots();
        parent = model.getParent(file);
        visited = new HashSet<>();
        while (parent != null && !visited.contains(parent)) {
            if (navigate(parent, false, true, false, true)) {
                return;
            }
            visited.add(parent);
            parent = model.getParent(parent);
        }
        if (currentFile != null && navigate(currentFile, false, true, false, true)) {
            return;
        }
        if (navigate(new File(System.getProperty(strings[49])), false, true, false, true)) {
            return;
        }
        for (File f : quickAccessDirs) {
            if (navigate(f, false, true, false, true)) {
                return;
            }
        }
        // When every attempt fails, the list is emptied and up is disabled, but currentFile keeps
        // its last value.
        entries.removeAllElements();
        upButton.setEnabled(false);
    }

    private void openRootEntry(int idx) {
        if (currentFile == null) {
            return;
        }
        // An index of -1 is mapped to the first quick-access directory.
        if (idx == -1) {
            idx = 0;
        }
        File dir = quickAccessDirs.get(idx);
        if (FileUtil.isSameAbsolutePath(dir, currentFile)) {
            return;
        }
        navigate(dir, true, false, false, true);
    }

    void fireSelectionChanged(Collection<FileEntry> selection) {
        // The selection is handed to listeners as an unmodifiable list of File objects.
        List<File> files = selection.stream().map(e -> e.file).collect(
                        Collectors.toUnmodifiableList());
        listeners.forEach(l -> l.selectionChanged(files));
    }

    void notifyFileActivated(File f, boolean isEnter) {
        File file = f;
        // On Windows, when Enter is pressed on a name matching strings[32], the target is
        // resolved; a target that is a directory is opened in this panel and the listeners are not
        // told about the activation.
        if (isEnter && PlatformDetector.isWindows() &&
            FileNameUtils.matches(file.getName(), strings[32])) {
            String targetPath = FileNormalizer.resolveTarget(file.getAbsolutePath());
            if ((targetPath != null) && (file = new File(targetPath)).isDirectory()) {
                navigate(file, false, false, true, true);
                return;
            }
        }
        File target = file;
        listeners.forEach(l -> l.fileActivated(target));
        // Clearing is deferred to a later event, so it runs after the listeners and the current
        // input event have finished.
        SwingUtilities.invokeLater(() -> fileList.clearSelection());
    }

    /**
     * Returns two entries: [0] is the model root reached by climbing model parents, or null if the
     * chain ends or loops first; [1] is the top of the java.io parent chain, but only when it is a
     * real filesystem root that differs canonically from [0].
     */
    private File[] findRootAndParent(File file) {
        File[] result = new File[2];

        File cursor = file;

        Collection<File> seen = new HashSet<>();
        while ((cursor != null) && !model.isRoot(cursor) && !seen.contains(cursor)) {
            seen.add(cursor);
            cursor = model.getParent(cursor);
        }

        if ((cursor != null) && model.isRoot(cursor)) {
            result[0] = cursor;
        }

        cursor = file;
        seen = new HashSet<>();
        File parent;
        while (!seen.contains(cursor) && ((parent = cursor.getParentFile()) != null)) {
            seen.add(parent);
            cursor = parent;
        }

        if ((cursor.getParentFile() != null) || FileUtil.sameCanonicalPath(cursor, result[0])) {
            return result;
        }

        result[1] = cursor;

        return result;
    }

    /**
     * A linear scan that compares canonical paths, so each call costs one comparison per listed
     * entry; it returns -1 when the file is not listed.
     */
    private int indexOfFile(File file) {
        File canonicalTarget = FileUtil.getCanonicalOrNormalized(file);
        for (int i = 0; i < entries.getSize(); i++) {
            FileEntry existing = entries.get(i);
            if (FileUtil.sameCanonicalPath(existing.file, canonicalTarget)) {
                return i;
            }
        }
        return -1;
    }

    private String getDefaultDirectory() {
        // On platforms passing the version check, a native shell folder is used; if the native
        // call throws, the directory falls back to the system property strings[21], and the log
        // records that choice.
        if (PlatformDetector.isVersion51OrLater()) {
            try {
                return NativeShell.getFolderPath(strings[12]);
            } catch (NativeException ignored) {}
        }
        String home = System.getProperty(strings[21]);
        log += strings[3] + home + "\n"; //$NON-NLS-1$
        return home;
    }

    final List<FileEntry> getSelectedFiles() {
        return fileList.getSelectedValuesList();
    }

    private void createNewFolder() {
        // The validator returns an error message for invalid input and null for valid input; an
        // empty name, a current directory that cannot be turned into a Path, and a name
        // Path.resolve rejects are all refused.
        DialogResult result = OptionDialog.askInput(this, strings[56], strings[16], null,
                                                    EnumSet.noneOf(DialogOption2.class),
                                                    name -> {
                                                        if (name.isEmpty()) {
                                                            return strings[9];
                                                        }
                                                        Path p;
                                                        try {
                                                            p = currentFile.toPath();
                                                        } catch (InvalidPathException ex) {
                                                            String reason = ExceptionMessages
                                                                            .messageOf(ex);
                                                            return strings[44] + reason + strings[19];
                                                        }
                                                        try {
                                                            p.resolve(name);
                                                            return null;
                                                        } catch (InvalidPathException ex) {
                                                            String reason = ExceptionMessages
                                                                            .messageOf(ex);
                                                            return strings[39] +
                                                                   reason + "";
                                                        }
                                                    });
        if (result == null) {
            return;
        }
        String name = result.inputText;
        if ((name == null) || name.isEmpty()) {
            return;
        }
        File dir = new File(currentFile, name);
        // An existing directory only produces a notice. mkdirs also creates any missing parents
        // named in the text, and it returns false when a plain file already has that name.
        if (dir.isDirectory()) {
            OptionDialog.showInformation(this, strings[28] + name + strings[41]);
            return;
        }
        if (!dir.mkdirs()) {
            OptionDialog.showError(this, strings[45] + name + strings[51]);
            return;
        }
        refresh();
    }

    private void fireContextMenu(Collection<FileEntry> selection, Component comp, int x, int y) {
        List<File> files = selection.stream().map(e -> e.file).collect(
                        Collectors.toUnmodifiableList());
        listeners.forEach(l -> l.contextMenuRequested(files, comp, x, y));
    }

    void showContextMenu(int x, int y) {
        if (listeners.isEmpty()) {
            return;
        }
        // JList.locationToIndex returns the closest row even for a point below the last cell, so a
        // negative index here means the list is empty.
        int idx = fileList.locationToIndex(new Point(x, y));
        if (idx < 0) {
            return;
        }
        List<FileEntry> affected;
        // A right-click outside the selection applies the menu to that row alone and moves the
        // selection to it later; a click inside the selection applies it to the whole selection.
        if (!fileList.isSelectedIndex(idx)) {
            affected = new ArrayList<>();
            affected.add(entries.getElementAt(idx));
            SwingUtilities.invokeLater(() -> fileList.setSelectedIndex(idx));
        } else {
            affected = getSelectedFiles();
        }
        if (affected.isEmpty()) {
            return;
        }
        fireContextMenu(affected, fileList, x, y);
    }

    private void refreshView() {
        // Roots are reloaded first, then the current directory is listed again with fallback and
        // without a history entry.
        reloadRoots();
        if (currentFile == null) {
            return;
        }
        navigate(currentFile, true, false, false, false);
    }

    private void updateBookmarkMenu(MenuEntry[] entries) {
        updatingMenu = true;
        // The leading count - 2 components are always removed from position 0, with the shared
        // listener detached from each, and the new items are inserted in front of the two trailing
        // ones.
        int count = bookmarksMenu.getComponentCount();
        // the last two menu components are kept, the bookmark items before them are replaced
        for (int i = 0; i < (count - 2); i++) {
            ((AbstractButton) bookmarksMenu.getComponent(0)).removeActionListener(actionListener);
            bookmarksMenu.remove(0);
        }
        for (int i = 0; i < entries.length; i++) {
            JMenuItem item = new ActionMenuItem(entries[i].getLabel(), entries[i].getCommand());
            item.addActionListener(actionListener);
            bookmarksMenu.insert(item, i);
        }
        updatingMenu = false;
    }

    /**
     * Returns true when the directory was listed. fallback hands a failure to
     * navigateToAccessible; without fallback, refreshBeforeFallback re-lists the current directory
     * unless backgroundAttempt is set; saveHistory records a change of directory in history.
     */
    private boolean navigate(File file, boolean fallback, boolean backgroundAttempt,
                             boolean refreshBeforeFallback, boolean saveHistory) {
        if (file == null) {
            throw new RuntimeException(strings[14]);
        }
        File target = file;
        if (PlatformDetector.isWindows()) {
            // On Windows, a name matching strings[23] is replaced by its resolved target when that
            // target is a directory; the path is then passed through
            // FileUtil.normalizeTrailingSpace.
            if (FileNameUtils.matches(target.getName(), strings[23])) {
                String targetPath = FileNormalizer.resolveTarget(target.getAbsolutePath());
                if (targetPath != null) {
                    File shortcutFile = new File(targetPath);
                    if (shortcutFile.isDirectory()) {
                        target = shortcutFile;
                    }
                }
            }
            target = FileUtil.normalizeTrailingSpace(target);
        }
        List<FileEntry> previousSelection = null;
        // The selection is remembered only when the same directory is listed again, so that a
        // refresh can restore it.
        if (FileUtil.sameCanonicalPath(target, currentFile)) {
            previousSelection = fileList.getSelectedValuesList();
        }
        fileList.clearSelection();
        if (fileList.hasFocus()) {
            fileList.transferFocusUpCycle();
        }
        // The busy cursor is ended on both the failure return and the success return.
        BusyCursor.begin();
        List<File> children = new ArrayList<>();
        boolean exists = target.exists();
        boolean failed = false;
        if (exists) {
            failed = !model.listFiles(target, children);
        } else if (model.isVirtualDirectory(target)) {
            exists = true;
            children = Collections.emptyList();
        }
        if (!exists || failed) {
            if (fallback) {
                navigateToAccessible(target);
            } else if (!backgroundAttempt && refreshBeforeFallback && (currentFile != null)) {
                refreshView();
            }
            BusyCursor.end();
            return false;
        }
        // Hidden children pass only when showHidden is set, and every child must also pass the
        // current filter.
        List<FileEntry> visibleChildren = children.stream()
                        .filter(child -> ((showHidden) || !child.isHidden()) &&
                                         currentFilter.accept(child))
                        .map(child -> new FileEntry(this, child))
                        .collect(Collectors.toCollection(ArrayList::new));
        // Each entry builds its key for the current sort field before sorting and drops it
        // afterwards, so the key exists only while the sort runs.
        visibleChildren.forEach(entry -> entry.prepareSortKey(fileComparator.sortField));
        visibleChildren.sort(fileComparator);
        visibleChildren.forEach(entry -> entry.clearSortKey());
        boolean reopenCurrentRoot = FileUtil.isSameFile(target, currentFile);
        int oldVerticalValue = -1;
        int oldHorizontalValue = -1;
        int oldSize = entries.getSize();
        // The scroll positions are saved and reset to 0 only when the new list is shorter; only
        // values saved here can be restored below.
        if (scrollPane != null && visibleChildren.size() < oldSize) {
            JScrollBar vertical = scrollPane.getVerticalScrollBar();
            if (vertical != null) {
                oldVerticalValue = vertical.getValue();
                vertical.setValue(0);
            }
            JScrollBar horizontal = scrollPane.getHorizontalScrollBar();
            if (horizontal != null) {
                oldHorizontalValue = horizontal.getValue();
                horizontal.setValue(0);
            }
        }
        // The model is grown first, then overwritten slot by slot, then shrunk. Example: 5 old
        // rows and 3 new rows set slots 0 to 2, then trim the size to 3.
        if (visibleChildren.size() > oldSize) {
            entries.setSize(visibleChildren.size());
        }
        for (int i = 0; i < visibleChildren.size(); i++) {
            entries.set(i, visibleChildren.get(i));
        }
        if (visibleChildren.size() < oldSize) {
            entries.setSize(visibleChildren.size());
        }
        if ((previousSelection != null) && !previousSelection.isEmpty()) {
            // Files still present are mapped to their new rows. Example: a previous selection {a,
            // c} with the new order [c, b, a] selects rows [2, 0].
            Map<File, Integer> indexByFile = new HashMap<>();
            for (int i = 0; i < visibleChildren.size(); i++) {
                indexByFile.put((visibleChildren.get(i)).file, i);
            }
            int[] selectedIndexes = new int[(int) previousSelection.stream()
                            .filter(e -> indexByFile.containsKey(e.file)).count()];
            int pos = 0;
            for (FileEntry entry : previousSelection) {
                if (indexByFile.containsKey(entry.file)) {
                    selectedIndexes[pos++] = indexByFile.get(entry.file);
                }
            }
            fileList.setSelectedIndices(selectedIndexes);
        }
        upButton.setEnabled(model.getParent(target) != null);
        if (reopenCurrentRoot) {
            if (scrollPane != null) {
                JScrollBar vertical = scrollPane.getVerticalScrollBar();
                if ((vertical != null) && (oldVerticalValue >= 0)) {
                    // The saved value is clamped to maximum minus visible amount, because the
                    // shorter list may no longer scroll that far.
                    int max = vertical.getMaximum() - vertical.getVisibleAmount();
                    if (oldVerticalValue > max) {
                        oldVerticalValue = max;
                    }
                    vertical.setValue(oldVerticalValue);
                }
                JScrollBar horizontal = scrollPane.getHorizontalScrollBar();
                if ((horizontal != null) && (oldHorizontalValue >= 0)) {
                    int max = horizontal.getMaximum() - horizontal.getVisibleAmount();
                    if (oldHorizontalValue > max) {
                        oldHorizontalValue = max;
                    }
                    horizontal.setValue(oldHorizontalValue);
                }
            }
        } else {
            // A different directory is shown from the top row.
            fileList.scrollRectToVisible(SCROLL_RECT);
        }
        // Computed before currentFile is overwritten; it decides both the history entry and the
        // directoryChanged event.
        boolean currentRootChanged = !FileUtil.isSameAbsolutePath(target, currentFile);
        currentFile = target;
        File[] rootChain = findRootAndParent(currentFile);
        // Roots are reloaded when the model root or the filesystem top of the new directory is
        // missing from the quick-access list.
        if (((rootChain[0] != null) && !quickAccessDirs.contains(rootChain[0])) ||
            ((rootChain[1] != null) && !quickAccessDirs.contains(rootChain[1]))) {
            reloadRoots();
        }

        String displayPath;

        if (model.showsAbsolutePath(currentFile)) {
            displayPath = currentFile.getAbsolutePath();
        } else {
            displayPath = model.getDisplayName(currentFile);
        }
        String displayPathNorm = displayPath;
        File normalized = FileUtil.getCanonicalOrNormalized(currentFile);
        // The combo shows the canonical form's display name when the model has one; the tooltip
        // keeps the unnormalized text.
        if (model.hasDisplayName(normalized)) {
            displayPathNorm = model.getDisplayName(normalized);
        }
        updatingPath = true;
        pathBox.setSelectedItem(displayPathNorm);
        pathBox.setToolTipText(displayPath);
        updatingPath = false;
        if (currentRootChanged && saveHistory) {
            // Re-opening the same directory as the previous history entry adds nothing. After
            // going back, the next slot is overwritten and all forward entries are cut. Example:
            // [A, B, C] at index 1 opening D gives [A, D] with index 2.
            boolean sameAsPrevious = (historyIndex > 0) &&
                FileUtil.isSameAbsolutePath(history.get(historyIndex - 1), currentFile);
            if (!sameAsPrevious) {
                if (historyIndex < history.size()) {
                    history.set(historyIndex, currentFile);
                    if (history.size() > historyIndex + 1) {
                        (history.subList(historyIndex + 1, history.size())).clear();
                    }
                } else {
                    history.add(currentFile);
                    // At the end of history, reaching MAX_BACK_HISTORY drops the oldest entry and
                    // shifts the index down, so the list stays at 20 entries.
                    if (historyIndex >= MAX_BACK_HISTORY) {
                        history.remove(0);
                        historyIndex--;
                    }
                }
                historyIndex++;
            }
        }
        updateNavButtons();
        if (currentRootChanged) {
            // Listeners hear about a change of directory only after history and the buttons are
            // updated.
            listeners.forEach(l -> l.directoryChanged(currentFile));
        }
        BusyCursor.end();
        return true;
    }

    private void updateNavButtons() {
        backButton.setEnabled(historyIndex > 1);
        forwardButton.setEnabled(historyIndex < history.size());
    }

    private void normalizeItem(int idx) {
        FileEntry entry = entries.get(idx);
        FileUtil.getCanonicalOrNormalized(entry.file);
        // Replaces the entry's file with its canonical or normalized form.
        entry.file = FileUtil.getCanonicalOrNormalized(entry.file);
    }

    /**
     * Returns the characters of s; for a one-character string that character is XORed with 0x4c
     * first.
     */
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (0x4c ^ chars[0]);
        }
        return chars;
    }

    /**
     * Each character is XORed with keyVal combined with one of seven fixed values, chosen by
     * position modulo 7; the result is interned.
     */
    private static String decodeString(int keyVal, char[] value) {
        int i = 0;
        while (true) {
            if (i >= value.length) {
                return new String(value).intern();
            }
            int keyByte = i % 7;
            int keyByteVal = 0;
            switch (keyByte) {
                case 0:
                    keyByteVal = 28;
                    break;
                case 1:
                    keyByteVal = 23;
                    break;
                case 2:
                    keyByteVal = 82;
                    break;
                case 3:
                    keyByteVal = 63;
                    break;
                case 4:
                    keyByteVal = 119;
                    break;
                case 5:
                    keyByteVal = 19;
                    break;
                default:
                    keyByteVal = 76;
                    break;
            }
            int keyed = (char) (keyVal ^ keyByteVal);
            value[i] = (char) (value[i] ^ keyed);
            i++;
        }
    }

    // Decodes the string table from length-prefixed chunks.
    static {
        String[] strs = new String[57];
        int count = 0;
        String srcStr = "";
        int keyLen = "".length();
        char key = '\t';
        int keyPos = -1;
        outer: while (true) {
            // Chunks from the first source are decoded with key value 50; each chunk is preceded
            // by one character that gives its length.
            int keyVal = 50;
            keyPos++;
            String enc = srcStr.substring(keyPos, keyPos + key);
            int stage = -1;
            while (true) {
                String decoded = decodeString(keyVal, toKeyChars(enc));
                switch (stage) {
                    case 0:
                        strs[count++] = decoded;
                        if ((keyPos += key) < keyLen) {
                            key = srcStr.charAt(keyPos);
                            break;
                        }
                        // The fields that depend on the table are assigned only after the second
                        // source is finished, because HOME_DIR needs strings[49].
                        strings = strs;
                        HOME_DIR = new File(System.getProperty(strings[49]));
                        SCROLL_RECT = new Rectangle(0, 0, 1, 1);
                        break outer;
                    default:
                        strs[count++] = decoded;
                        if ((keyPos += key) < keyLen) {
                            key = srcStr.charAt(keyPos);
                            continue outer;
                        }
                        // Once the first source is used up, the loop switches to the second
                        // source, which is decoded with key value 112.
                        srcStr = "";
                        keyLen = "".length();
                        key = '\n';
                        keyPos = -1;
                        break;
                }
                keyVal = 112;
                keyPos++;
                enc = srcStr.substring(keyPos, keyPos + key);
                stage = 0;
            }
        }
    }

}
