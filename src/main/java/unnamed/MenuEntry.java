/*
 * Holds a menu entry, which is either a bookmark (name and path) or a name and path with an
 * action. getLabel and getCommand feed the bookmark's menu item.
 */
package unnamed;

/** A bookmark: a name and the path (or URI) it leads to. */
final class MenuEntry {
    final String name;
    final String path;

    MenuEntry(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /** What choosing the entry does, for entries that are no bookmark; null for a bookmark. */
    private javax.swing.Action action;

    /** An entry that does the action when chosen; the path names what it leads to. */
    MenuEntry(String name, String path, javax.swing.Action action) {
        // Delegates to the bookmark constructor, so name and path are set in one place and only
        // the action is added here.
        this(name, path);
        this.action = action;
    }

    javax.swing.Action getAction() {
        return action;
    }

    String getName() {
        return name;
    }

    /** The text of the bookmark's menu item. */
    String getLabel() {
        return name;
    }

    /** The action command of the bookmark's menu item: the path. */
    String getCommand() {
        return path;
    }

    @Override
    public String toString() {
        // For name "lib" and path "build/lib" this gives "lib (build/lib)".
        return name + " (" + path + ")";
    }
}
