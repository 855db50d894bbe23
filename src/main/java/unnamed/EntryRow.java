/*
 * Parses a stored pattern line into its display text and kind, and defines the order and equality
 * that the pattern table uses for sorting and duplicate checks.
 */
package unnamed;

/** One line of a class and member pattern list: the line as stored, its readable form and its kind. */
final class EntryRow implements Comparable<EntryRow> {
    /** The line as the list stores it. */
    final String text;
    /** The line as the table shows it. */
    final String displayText;
    /** What the line names: a class, a method, a field... */
    final String kind;
    /** Whether the pattern is in force; a disabled line is stored with a leading '-'. */
    boolean enabled = true;

    /** @throws CheckedFailure with the reason if the line is no valid pattern */
    EntryRow(String text) throws CheckedFailure {
        // splitEntry runs before any field is set, so an invalid line throws and no row is made.
        // parts[0] becomes the display text and parts[1] the kind.
        String[] parts = KeywordFormDialog.splitEntry(text);
        // The stored line is trimmed, so lines differing only in outer spaces are equal.
        this.text = text.trim();
        this.displayText = parts[0];
        this.kind = parts[1];
    }

    EntryRow(EntryRow other) {
        this.text = other.text;
        this.displayText = other.displayText;
        this.kind = other.kind;
        this.enabled = other.enabled;
    }

    @Override
    public int compareTo(EntryRow other) {
        int byName = displayText.compareToIgnoreCase(other.displayText);
        // Rows sort by display text, ignoring case, with the exact stored line breaking ties. Two
        // rows with different stored lines therefore never compare as 0.
        return byName != 0 ? byName : text.compareTo(other.text);
    }

    /** Two rows are equal when they store the same line, enabled or not. */
    @Override
    public boolean equals(Object other) {
        return other instanceof EntryRow && ((EntryRow) other).text.equals(text);
    }

    @Override
    public int hashCode() {
        // The hash uses the stored line, matching equals, which ignores the enabled flag.
        return text.hashCode();
    }

    @Override
    public String toString() {
        return displayText;
    }
}
