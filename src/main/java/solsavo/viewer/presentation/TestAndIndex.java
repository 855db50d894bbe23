/*
 * Holds one test entry as an unchangeable label, comparison kind and index; the two-argument
 * constructor leaves the type null, meaning the test is no comparison.
 */
package solsavo.viewer.presentation;

/** An entry of TestTables: a test's label, how it compares (null: not a comparison), and its index. */
class TestAndIndex {
    final String label;
    final TestType type;
    final int index;

    TestAndIndex(String label, int index) {
        this(label, null, index);
    }

    TestAndIndex(String label, TestType type, int index) {
        this.label = label;
        this.type = type;
        this.index = index;
    }
}
