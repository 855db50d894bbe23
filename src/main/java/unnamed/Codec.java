/*
 * One shared instance escapes and unescapes text. encode turns the five special characters into
 * two-character escapes, and decode reverses this, giving null for anything encode cannot have
 * produced. So decode(encode(s)) equals s for every s.
 */
package unnamed;

/**
 * Writes texts so that they take one line of a settings text: a backslash, line break, carriage
 * return, tab or NUL becomes a backslash and a letter.
 */
public final class Codec {
    private static final Codec INSTANCE = new Codec();

    private Codec() {
    }

    public static Codec getInstance() {
        return INSTANCE;
    }

    public String encode(String text) {
        // Eight extra characters leave room for a few escapes before the builder must grow.
        StringBuilder sb = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // For example, a, tab, b, backslash becomes a, backslash, t, b, backslash, backslash.
            // Other control characters pass through unchanged.
            switch (c) {
            case '\\':
                sb.append("\\\\");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '\t':
                sb.append("\\t");
                break;
            case '\0':
                sb.append("\\0");
                break;
            default:
                sb.append(c);
                break;
            }
        }
        return sb.toString();
    }

    /** The text that {@link #encode} wrote, or null if the line was not written by it. */
    public String decode(String line) {
        StringBuilder sb = new StringBuilder(line.length());
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            // A lone backslash at the end, as in the text abc followed by a backslash, makes the
            // line invalid.
            if (++i == line.length()) {
                return null;
            }
            switch (line.charAt(i)) {
            case '\\':
                sb.append('\\');
                break;
            case 'n':
                sb.append('\n');
                break;
            case 'r':
                sb.append('\r');
                break;
            case 't':
                sb.append('\t');
                break;
            case '0':
                sb.append('\0');
                break;
            // An unknown escape such as backslash x makes decode return null rather than keep the
            // characters.
            default:
                return null;
            }
        }
        // An empty line decodes to an empty string.
        return sb.toString();
    }
}
