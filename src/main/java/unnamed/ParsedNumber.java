/*
 * Holds NumberParser's result: the value, the index after the number, and an invalid flag. An
 * invalid result has value 0 and ends where parsing began.
 */
package unnamed;

/** A number read from a text by {@link NumberParser}, with where it ended. */
final class ParsedNumber {
    private final long value;
    private final int endIndex;
    private final boolean invalid;

    ParsedNumber(long value, int endIndex, boolean invalid) {
        this.value = value;
        this.endIndex = endIndex;
        this.invalid = invalid;
    }

    /** Whether no number stood at the position (or it did not fit in a long). */
    boolean isInvalid() {
        return invalid;
    }

    /** The index just after the number. */
    int getEndIndex() {
        return endIndex;
    }

    int intValue() {
        // The cast keeps the low 32 bits, so 4294967297 becomes 1.
        return (int) value;
    }

    long longValue() {
        return value;
    }
}
