/*
 * Single-constant enum naming the kind that a SelectionEvent carries.
 */
package unnamed;

/** What a selection event of a debug session tells: the chosen stack frame. */
public enum SelectionType {
    SELECTION
}
