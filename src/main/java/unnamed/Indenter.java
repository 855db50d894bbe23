package unnamed;

/** Automatic indentation for languages with bracketed blocks. */
class Indenter {
    /**
     * Indentation (in columns, tabs counted to the next multiple of {@code width}) for the line after the one
     * from {@code lineStart} to {@code lineEnd}: that line's indentation, one step more if it leaves a bracket open.
     */
    int indentAfter(char[] text, int lineStart, int lineEnd, int width) {
        int column = 0;
        int i = lineStart;
        for (; i < lineEnd && (text[i] == ' ' || text[i] == '\t'); i++) {
            column = text[i] == '\t' ? (column / width + 1) * width : column + 1;
        }
        int open = 0;
        for (; i < lineEnd; i++) {
            char c = text[i];
            if (c == '{' || c == '(' || c == '[') {
                open++;
            } else if ((c == '}' || c == ')' || c == ']') && open > 0) {
                open--;
            }
        }
        return open > 0 ? column + width : column;
    }
}
