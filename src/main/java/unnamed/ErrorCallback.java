/*
 * Callback that a highlighter calls to report where restyling began.
 */
package unnamed;

/** Told by a highlighter the first position whose style changed, or -1. */
public interface ErrorCallback {
    void report(int firstChangedPos);
}
