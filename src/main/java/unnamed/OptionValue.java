/*
 * Holds one project option value under its integer key.
 */
package unnamed;

/** The value of a project option, under its key. */
final class OptionValue {
    final int key;
    private final String value;

    OptionValue(int key, String value) {
        this.key = key;
        this.value = value;
    }

    String getValue() {
        return value;
    }
}
