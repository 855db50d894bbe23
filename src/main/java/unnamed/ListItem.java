/*
 * Keeps one entry's text and whether it may be edited, splits a two-part text at its first tab,
 * and builds the settings line from a stored line or by encoding the text.
 */
package unnamed;

/**
 * An entry of a path or command list: its text, which may have two parts (a command and its
 * working directory) parted by {@link #SEPARATOR}, and whether the user may edit it.
 */
class ListItem {
    static final char SEPARATOR = '\t';

    String text;
    private final boolean editable;
    /** The settings line of an entry the user cannot edit, or null. */
    private final String entryText;

    ListItem(String text, boolean editable, String entryText) {
        this.text = text;
        this.editable = editable;
        this.entryText = entryText;
    }

    boolean isEditable() {
        return editable;
    }

    /** The first (0) or second (1) part of the text; "" if it has no such part. */
    String getPart(int index) {
        // Only the first tab splits: for "make\t/src\tx", part 0 is "make" and part 1 is
        // "/src\tx".
        int at = text.indexOf(SEPARATOR);
        if (index == 0) {
            return at < 0 ? text : text.substring(0, at);
        }
        return at < 0 ? "" : text.substring(at + 1);
    }

    /** The line the entry is written as in the settings text. */
    String getEntryText() {
        if (entryText != null) {
            return entryText;
        }
        // Used only when no settings line was stored for the entry.
        Codec codec = Codec.getInstance();
        int at = text.indexOf(SEPARATOR);
        // Each part is encoded on its own and joined by a NUL character instead of the tab; a text
        // without a tab is encoded whole.
        return at < 0 ? codec.encode(text) : codec.encode(getPart(0)) + '\0' + codec.encode(getPart(1));
    }

    @Override
    public String toString() {
        return text;
    }
}
