/*
 * Pairs a character buffer with the count in use; characters past length are not part of the text.
 */
package unnamed;

/** The text of a file as it stands in its window: the characters and how many of them are in use. */
class TextPosition {
    final char[] text;
    final int length;

    TextPosition(char[] text, int length) {
        this.text = text;
        this.length = length;
    }
}
