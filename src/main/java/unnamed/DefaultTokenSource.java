/*
 * Marks text with no known language: each flag not protected by bits 0x300 keeps only its high
 * byte, the first position that had any of its low six bits set is reported, and the next line
 * always starts at indent zero.
 */
package unnamed;

/** Highlighter for text of no known language: it clears the style bits, so nothing is coloured. */
class DefaultTokenSource implements TokenSource {
    @Override
    public IndentInfo markTokens(FormModel options, char[] source, char[] flags, int offset, int length,
            IndentInfo prevState, IndentInfo nextState, ErrorCallback errorCallback) {
        int firstChanged = -1;
        for (int i = offset; i < length; i++) {
            char flag = flags[i];
            if ((flag & 0x300) != 0) {
                continue;
            }
            // For example 0x0425 becomes 0x0400, and that index is reported if it is the first
            // such one; -1 is reported when none is found.
            flags[i] = (char) (flag & 0xff00);
            if (firstChanged < 0 && (flag & 0x3f) != 0) {
                firstChanged = i;
            }
        }
        if (errorCallback != null) {
            errorCallback.report(firstChanged);
        }
        return IndentInfo.of(0);
    }
}
