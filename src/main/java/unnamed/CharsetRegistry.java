/*
 * Lists the runtime's charsets, picks the system or console charset, and converts between bytes
 * and chars with strict coders. decode and encode both take null to mean the system charset.
 * decode strips a leading byte order mark found by bomBytes and puts U+FFFD in place of malformed
 * input, while encode fails on the first character it cannot write. Both report where a failure
 * happened through an EncodingException that carries the offset.
 */
package unnamed;

import java.io.Console;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The character sets the program offers, and the byte order marks of those that have one. */
public final class CharsetRegistry {
    /**
     * Built on the first call, under the class lock, and then shared, so every caller gets the
     * same mutable list.
     */
    private static List<CharsetEntry> entries;

    private CharsetRegistry() {
    }

    /** The default entry (no charset) followed by every charset of this Java runtime. */
    public static synchronized List<CharsetEntry> getEntries() {
        if (entries == null) {
            entries = new ArrayList<>();
            entries.add(new CharsetEntry(null));
            for (Charset charset : Charset.availableCharsets().values()) {
                entries.add(new CharsetEntry(charset));
            }
        }
        return entries;
    }

    /** The operating system's own charset. */
    public static Charset getSystemCharset() {
        // native.encoding may be absent or may name a charset this runtime lacks; in either case
        // the JVM default charset is used.
        String name = System.getProperty("native.encoding");
        return name != null && Charset.isSupported(name) ? Charset.forName(name) : Charset.defaultCharset();
    }

    /** The charset of the console the program was started from. */
    public static Charset getConsoleCharset() {
        Console console = System.console();
        // System.console() is null when no interactive console is attached, for example when
        // output is redirected.
        return console != null ? console.charset() : getSystemCharset();
    }

    /**
     * Decodes bytes, skipping the charset's byte order mark. Malformed input is replaced and reported in the
     * result; a character that the charset cannot map throws.
     *
     * @param charset the charset, or null for the system's
     */
    public static DecodeResult decode(byte[] bytes, int offset, int length, Charset charset) throws EncodingException {
        // A null charset means the operating system's charset here, not the JVM default.
        Charset cs = charset != null ? charset : getSystemCharset();
        byte[] bom = bomBytes(cs);
        // A mark is skipped only when the bytes are long enough and match it exactly; for example,
        // 5 UTF-8 bytes that begin with its 3-byte mark decode only the last 2.
        boolean hasBom = bom != null && length >= bom.length
                && Arrays.equals(bytes, offset, offset + bom.length, bom, 0, bom.length);
        ByteBuffer in = hasBom ? ByteBuffer.wrap(bytes, offset + bom.length, length - bom.length)
                : ByteBuffer.wrap(bytes, offset, length);
        // Both kinds of error are reported to the loop, which handles them itself: malformed input
        // is replaced and unmappable input is thrown.
        CharsetDecoder decoder = cs.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        // Sized for the worst case, remaining bytes times maxCharsPerByte, plus 16; for example,
        // 10 UTF-8 bytes at 1.0 char per byte give 26 chars. grow covers any shortfall.
        CharBuffer out = CharBuffer.allocate((int) (in.remaining() * (double) decoder.maxCharsPerByte()) + 16);
        boolean malformed = false;
        while (true) {
            // endOfInput is true because every byte is already here, so underflow means all input
            // has been consumed.
            CoderResult result = decoder.decode(in, out, true);
            if (result.isUnderflow()) {
                break;
            }
            if (result.isOverflow()) {
                out = grow(out);
            } else if (result.isMalformed()) {
                malformed = true;
                // Malformed bytes are stepped over by the length the decoder reports, and one
                // U+FFFD stands for all of them; the buffer is grown first when full, since put
                // would otherwise throw.
                in.position(in.position() + result.length());
                if (!out.hasRemaining()) {
                    out = grow(out);
                }
                out.put('\uFFFD');
            } else {
                // Only unmappable results reach this branch. The offset counts from the caller's
                // offset, so a byte order mark that was skipped is included in it.
                throw new EncodingException("The byte at offset " + (in.position() - offset)
                        + " has no character in " + cs.displayName(), in.position() - offset);
            }
        }
        // Flushing can need room of its own, so it is retried after each growth until it stops
        // overflowing.
        while (decoder.flush(out).isOverflow()) {
            out = grow(out);
        }
        // Sets position 0 and the limit at the last char written, so the result reads from the
        // start.
        out.flip();
        return new DecodeResult(out, hasBom, malformed);
    }

    private static CharBuffer grow(CharBuffer buffer) {
        // Flips the old buffer to copy what was written into one of twice the size plus 16; for
        // example, capacity 26 becomes 68.
        return CharBuffer.allocate(buffer.capacity() * 2 + 16).put(buffer.flip());
    }

    /**
     * Encodes characters; a character the charset cannot encode throws with its index.
     *
     * @param charset the charset, or null for the system's
     * @return the bytes, from position 0 to the limit
     */
    public static ByteBuffer encode(char[] chars, int offset, int length, Charset charset) throws EncodingException {
        Charset cs = charset != null ? charset : getSystemCharset();
        CharsetEncoder encoder = cs.newEncoder().onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        CharBuffer in = CharBuffer.wrap(chars, offset, length);
        try {
            // The convenience encode resets the encoder, encodes everything and flushes; on the
            // first error it throws and leaves the input position at the offending character.
            return encoder.encode(in);
        } catch (CharacterCodingException e) {
            // Taken relative to the caller's offset, so index 0 is chars[offset].
            int index = in.position() - offset;
            throw new EncodingException("The character at index " + index + " cannot be written in "
                    + cs.displayName(), index);
        }
    }

    /** The byte order mark written before text in the charset, or null when it has none. */
    public static byte[] bomBytes(Charset charset) {
        // Each call returns a fresh array, so a caller may change it; plain UTF-16, every other
        // charset and null all give null.
        if (StandardCharsets.UTF_8.equals(charset)) {
            return new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
        }
        if (StandardCharsets.UTF_16BE.equals(charset)) {
            return new byte[] {(byte) 0xFE, (byte) 0xFF};
        }
        if (StandardCharsets.UTF_16LE.equals(charset)) {
            return new byte[] {(byte) 0xFF, (byte) 0xFE};
        }
        return null;
    }
}
