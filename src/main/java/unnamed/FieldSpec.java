/*
 * Pairs a label with an integer key, both fixed at construction.
 */
package unnamed;

/** A directory option of a new project: its label and its key. */
final class FieldSpec {
    final String label;
    final int key;

    FieldSpec(String label, int key) {
        this.label = label;
        this.key = key;
    }
}
