/*
 * getText copies end - start + 1 characters; start 3 and end 5 give three characters.
 */
package unnamed;

/** A span of a source text, first and last position inclusive. */
interface TextRange {
    int getStart();

    int getEnd();

    default String getText(char[] source) {
        return new String(source, getStart(), getEnd() - getStart() + 1);
    }
}
