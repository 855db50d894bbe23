/*
 * Works out line widths from the font height by integer division and never returns less than one
 * pixel, so a line cannot vanish.
 */
package solsavo.viewer;

/** Sizes of the lines that viewers draw, derived from the font height so they scale with it. */
public final class Sizes {
    private Sizes() {
    }

    /** The width of a very thin edge for text of the given height: at least one pixel. */
    public static int getVeryThinEdge(int fontHeight) {
        return Math.max(1, fontHeight / 16);
    }
}
