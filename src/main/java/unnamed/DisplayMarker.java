/*
 * A single constant with no fields or behaviour.
 */
package unnamed;

/** The mark a node of the variables tree is drawn with. */
public enum DisplayMarker {
    MARKER
}
