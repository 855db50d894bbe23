/*
 * Names the three moves an editor's view can make.
 */
package unnamed;

/** A move of an editor's view: a line up, a line down, or back to the start. */
public enum EditorEvent {
    UP, DOWN, ZERO
}
