/*
 * Represents a dotted name by its identifier tokens; its range runs from the first token's start
 * to the last token's end.
 */
package unnamed;

import java.util.List;

/** A qualified name in a source, such as a.b.C: its identifier tokens. */
class StringConstant implements TextRange {
    private final List<Token> parts;

    StringConstant(List<Token> parts) {
        this.parts = parts;
    }

    @Override
    public int getStart() {
        // Needs at least one part: with an empty list, get(0) here and get(-1) in getEnd throw
        // IndexOutOfBoundsException.
        return this.parts.get(0).getStart();
    }

    @Override
    public int getEnd() {
        return this.parts.get(this.parts.size() - 1).getEnd();
    }

    /** The name with '.' between its parts, whatever blanks or comments stand between them in the source. */
    @Override
    public String getText(char[] source) {
        StringBuilder sb = new StringBuilder();
        for (Token part : this.parts) {
            if (sb.length() > 0) {
                sb.append('.');
            }
            sb.append(part.getText(source));
        }
        return sb.toString();
    }
}
