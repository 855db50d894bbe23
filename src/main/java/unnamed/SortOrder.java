/*
 * Lists the orders for archive entries; toString returns the display label, so printing a constant
 * shows its label rather than its name.
 */
package unnamed;

/** The orders in which {@link ZipViewerDialog} lists the entries of an archive. */
enum SortOrder {
    SORT_ORIGINAL("Archive Order"),
    SORT_NAME("Name"),
    SORT_SIZE("Size"),
    SORT_DATE("Date");

    private final String label;

    SortOrder(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
