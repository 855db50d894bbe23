/*
 * Maps a line glyph to a related one by its set of arms, held as a 4-bit mask. Two tables are
 * filled once: GLYPH maps a mask to a character, ARMS maps a character to a mask. withArms adds or
 * removes arms and looks up the result, keeping the input whenever the table has nothing. toPair
 * builds on the closed form and isWide.
 */
package unnamed;

/**
 * Forms of the line glyphs of the diagram font, whose single-line box glyphs sit at the code page 437 positions.
 * A glyph is known by its arms (up, down, left, right); the open form adds the down arm, the closed form takes it
 * away, and the joined form adds the right arm. A form that has no glyph leaves the character as it is.
 */
final class CharMapper {
    private static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8;
    /** Glyph for each set of arms, 0 where the font has none. */
    private static final char[] GLYPH = new char[16];
    /**
     * Indexed by character code below 256; 0 marks a character that is not a line glyph.
     */
    private static final int[] ARMS = new int[256];

    static {
        glyph('\u00b3', UP | DOWN);
        glyph('\u00b4', UP | DOWN | LEFT);
        glyph('\u00bf', DOWN | LEFT);
        glyph('\u00c0', UP | RIGHT);
        glyph('\u00c1', UP | LEFT | RIGHT);
        glyph('\u00c2', DOWN | LEFT | RIGHT);
        glyph('\u00c3', UP | DOWN | RIGHT);
        glyph('\u00c4', LEFT | RIGHT);
        glyph('\u00c5', UP | DOWN | LEFT | RIGHT);
        glyph('\u00d9', UP | LEFT);
        glyph('\u00da', DOWN | RIGHT);
    }

    private CharMapper() {
    }

    private static void glyph(char c, int arms) {
        GLYPH[arms] = c;
        ARMS[c] = arms;
    }

    private static char withArms(char c, int add, int remove) {
        // Characters outside the table, or not line glyphs, come back unchanged.
        if (c >= ARMS.length || ARMS[c] == 0) {
            return c;
        }
        char form = GLYPH[(ARMS[c] | add) & ~remove];
        return form != 0 ? form : c;
    }

    static char toOpenForm(char c) {
        return withArms(c, DOWN, 0);
    }

    static char toClosedForm(char c) {
        return withArms(c, 0, DOWN);
    }

    static char toJoinedForm(char c) {
        return withArms(c, RIGHT, 0);
    }

    /** Whether a glyph reaches into the next column. */
    static boolean isWide(char c) {
        // Only a glyph with a right arm counts as wide.
        return c < ARMS.length && (ARMS[c] & RIGHT) != 0;
    }

    /** The two characters that close the structure a glyph opens: its closed form and the line it leads into. */
    static void toPair(char[] glyph, char[] pair) {
        pair[0] = toClosedForm(glyph[0]);
        pair[1] = isWide(glyph[0]) ? GLYPH[LEFT | RIGHT] : ' ';
    }
}
