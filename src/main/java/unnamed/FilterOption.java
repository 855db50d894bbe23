package unnamed;

/** Filters a {@link ChooserDialog} leaves out. */
enum FilterOption {
    /** No filters for the program's languages are offered. */
    NO_LANGUAGE_FILTERS
}
