/*
 * Walks the text one code point at a time, asking a fresh encoder of the charset whether each can
 * be encoded, and stops at the first one that cannot.
 */
package unnamed;

import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Checks that the text of a file can be written in a character set before a language's tools get it.
 * Returns null when it can, else a message naming the file, line and first character that cannot.
 */
final class SegmentEncoder {
    private SegmentEncoder() {
    }

    /** Check against the platform's default character set. */
    static String encode(FormModel settings, char[] text, int length, String name) {
        return encode(settings, text, length, Charset.defaultCharset(), name);
    }

    static String encode(FormModel settings, char[] text, int length, Charset charset, String name) {
        CharsetEncoder encoder = charset.newEncoder();
        int line = 1;
        for (int i = 0; i < length; i++) {
            char c = text[i];
            if (c == '\n') {
                // The line is counted up at each newline before the character test, so every
                // character is reported with the line it stands on.
                line++;
            }
            // A high surrogate followed by another char is checked as a pair, such as the two
            // chars of an emoji; a lone one at the end is checked by itself.
            int width = Character.isHighSurrogate(c) && i + 1 < length ? 2 : 1;
            if (!encoder.canEncode(CharBuffer.wrap(text, i, width))) {
                // E.g. "Main.java:3: character U+00E9 cannot be written in US-ASCII"; a
                // supplementary code point prints all its digits, as U+1F600.
                return String.format("%s:%d: character U+%04X cannot be written in %s", name, line,
                        Character.codePointAt(text, i, length), charset.name());
            }
            // Skips the low surrogate that was already checked.
            i += width - 1;
        }
        return null;
    }
}
