/*
 * Keeps one menu entry per document window, keyed by its editor, and rebuilds the listeners' menus
 * after every real change. put adds or renames an entry, remove drops one, and both call fire,
 * which hands every listener a fresh snapshot array of the entries. Each entry carries an action
 * that brings its window to the front.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;

/**
 * The open document windows of the program, each with the text it is listed under. The document windows list
 * them in a menu; choosing an entry brings that window to the front. Listeners hear of every change.
 */
final class WindowRegistry {
    /**
     * LinkedHashMap keeps the order in which editors were first put; a later put for the same
     * editor replaces its value but keeps its position in the menu.
     */
    private final Map<SubtitleEditor, MenuEntry> entries = new LinkedHashMap<>();
    /**
     * Copy-on-write, so a listener may add or remove listeners while fire is looping without a
     * ConcurrentModificationException.
     */
    private final List<MenuEntriesListener> listeners = new CopyOnWriteArrayList<>();

    void addListener(MenuEntriesListener listener) {
        listeners.add(listener);
    }

    void removeListener(MenuEntriesListener listener) {
        listeners.remove(listener);
    }

    MenuEntry[] getWindowList() {
        return entries.values().toArray(new MenuEntry[0]);
    }

    /** Lists the document window, or lists it under a new text. */
    void put(String text, SubtitleEditor editor, BaseFrame window) {
        MenuEntry old = entries.get(editor);
        // Same editor under the same text: nothing would change, so the menus are not rebuilt.
        if (old != null && old.name.equals(text)) {
            return;
        }
        // The path is null for an editor with no file.
        entries.put(editor, new MenuEntry(text, editor.file == null ? null : editor.file.getPath(),
                new AbstractAction(text) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        window.toFront();
                        window.requestFocus();
                    }
                }));
        fire();
    }

    void remove(SubtitleEditor editor) {
        // Only an editor that was listed triggers a rebuild; removing an unknown editor is silent.
        if (entries.remove(editor) != null) {
            fire();
        }
    }

    private void fire() {
        MenuEntry[] list = getWindowList();
        for (MenuEntriesListener listener : listeners) {
            listener.constructMenu(list);
        }
    }
}
