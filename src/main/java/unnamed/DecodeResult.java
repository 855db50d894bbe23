package unnamed;

import java.nio.CharBuffer;

/**
 * Decoded text: the characters (from index 0 of the buffer's array), whether a byte order mark
 * was skipped and whether malformed input was replaced.
 */
public record DecodeResult(CharBuffer chars, boolean hasBom, boolean malformed) {
}
