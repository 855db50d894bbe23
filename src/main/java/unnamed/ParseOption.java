package unnamed;

/** Choices for {@link SourceParser#parse}. */
enum ParseOption {
    /** Report the types declared inside other types as well, not only the top-level ones. */
    NESTED
}
