/*
 * Holds only the anchor corner, fixed at construction; the type has no behaviour of its own.
 */
package unnamed;

import solsavo.viewer.Anchor;

/** How an internal window of a document keeps its place when its content changes size. */
final class AnchorSettings {
    /** The corner that stays in place. */
    final Anchor anchor;

    AnchorSettings(Anchor anchor) {
        this.anchor = anchor;
    }
}
