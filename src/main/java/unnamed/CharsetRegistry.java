package unnamed;

import java.io.Console;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The character sets the program offers, and the byte order marks of those that have one. */
public final class CharsetRegistry {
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
        String name = System.getProperty("native.encoding");
        return name != null && Charset.isSupported(name) ? Charset.forName(name) : Charset.defaultCharset();
    }

    /** The charset of the console the program was started from. */
    public static Charset getConsoleCharset() {
        Console console = System.console();
        return console != null ? console.charset() : getSystemCharset();
    }

    /** The byte order mark written before text in the charset, or null when it has none. */
    public static byte[] bomBytes(Charset charset) {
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
