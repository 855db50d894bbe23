/*
 * Lists the file sort keys, each of which prints as its display label through toString.
 */
package unnamed;

/** What a {@link FileBrowserPanel} sorts its files by. */
enum SortField {
    NAME("Name"), TYPE("Type"), EXTENSION("Extension");

    private final String label;

    SortField(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
