/*
 * Mixes each char into a 64-bit value by xor and multiply, then folds the top 16 bits down and
 * keeps the low 48.
 */
package unnamed;

/** 48-bit hash of a piece of text, to compare token texts without keeping them. */
final class TextRangeHash {
    private static final long MASK = 0xFFFFFFFFFFFFL;

    private TextRangeHash() {
    }

    static long hash(char[] text, int start, int length) {
        long h = 0xCBF29CE484222325L;
        for (int i = start; i < start + length; i++) {
            h ^= text[i];
            h *= 0x100000001B3L;
        }
        // Equal texts always hash equal; different texts can collide.
        return (h ^ (h >>> 48)) & MASK;
    }
}
