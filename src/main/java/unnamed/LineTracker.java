/*
 * Static methods whose bodies are empty, so each call returns at once and changes nothing; the
 * private constructor stops instances from outside the class.
 */
package unnamed;

/**
 * Positions a scanner reports in CPG mode: line starts, comment spans and token spans with their ids. Nothing in
 * the tree reads them, so they are not kept.
 */
final class LineTracker {
    private LineTracker() {
    }

    static void addLine(int position) {
    }

    static void recordComment(int start, int end) {
    }

    static void recordToken(int start, int end, short token) {
    }
}
