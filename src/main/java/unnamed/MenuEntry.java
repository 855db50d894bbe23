package unnamed;

/** A bookmark: a name and the path (or URI) it leads to. */
final class MenuEntry {
    final String name;
    final String path;

    MenuEntry(String name, String path) {
        this.name = name;
        this.path = path;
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
        return name + " (" + path + ")";
    }
}
