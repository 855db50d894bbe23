/*
 * Builds a report of three lines: a header with the name, an optional line number and the message,
 * then the source line holding the error position, then a caret line under the span. format clamps
 * the start, may move it back over white space, finds the bounds of its line, and calls lineOf for
 * the number.
 */
package unnamed;

import java.util.EnumSet;

/** Formats a scanner or parser error as "name:line: message" followed by the source line and a caret line. */
final class Diagnostics {
    private Diagnostics() {
    }

    /** Line number (from 1) of a position in a text. */
    static int lineOf(int position, char[] text, int length) {
        int line = 1;
        for (int i = 0; i < position && i < length; i++) {
            // A CR counts only when no LF follows it, so a CRLF pair adds one line, not two.
            if (text[i] == '\n' || text[i] == '\r' && (i + 1 >= length || text[i + 1] != '\n')) {
                line++;
            }
        }
        return line;
    }

    static String format(String name, String message, char[] text, int textLength, int start, int length,
            EnumSet<DiagnosticFlag> flags) {
        // With no text there is no line to show, so only the header is returned.
        if (text == null) {
            return name + ": " + message;
        }
        int pos = Math.max(0, Math.min(start, textLength));
        if (flags.contains(DiagnosticFlag.AT_OR_BEFORE)) {
            // Each step back shrinks the span to one character; a start of 10 in a text of length
            // 10 walks back to the last non-blank character and gets a single caret.
            while (pos > 0 && (pos >= textLength || Character.isWhitespace(text[pos]))) {
                pos--;
                length = 1;
            }
        }
        int lineStart = pos;
        while (lineStart > 0 && text[lineStart - 1] != '\n' && text[lineStart - 1] != '\r') {
            lineStart--;
        }
        int lineEnd = pos;
        while (lineEnd < textLength && text[lineEnd] != '\n' && text[lineEnd] != '\r') {
            lineEnd++;
        }
        StringBuilder sb = new StringBuilder(name);
        if (!flags.contains(DiagnosticFlag.SINGLE_LINE)) {
            sb.append(':').append(lineOf(pos, text, textLength));
        }
        sb.append(": ").append(message).append('\n');
        sb.append(text, lineStart, lineEnd - lineStart).append('\n');
        // Tabs are copied so that the caret lines up under tab-indented text; every other
        // character becomes a blank.
        for (int i = lineStart; i < pos; i++) {
            sb.append(text[i] == '\t' ? '\t' : ' ');
        }
        // At least one caret, and never past the line end: a span of 20 that starts 3 characters
        // before the line end gives 3 carets.
        int marks = Math.max(1, Math.min(length, lineEnd - pos));
        for (int i = 0; i < marks; i++) {
            sb.append('^');
        }
        return sb.toString();
    }
}
