/*
 * Prints a throwable's full stack trace into a string and keeps long traces bounded by cutting out
 * their middle.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableFormatter {
    /**
     * Inserted between the kept head and tail of a shortened trace.
     */
    private static final String truncationMarker = ThrowableFormatter.decodeString(71, ThrowableFormatter.decodeChars(""));

    public static String stackTraceToString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        String stackTrace = sw.toString();
        int length = stackTrace.length();
        // Traces shorter than 8000 characters are returned whole.
        if (length < 8000) {
            return stackTrace;
        }
        // Keeps the first and last 3800 characters, so a 10000-character trace becomes 7600
        // characters plus the marker, keeping both the top exception and the trailing causes.
        int partLength = 3800;
        String firstPart = stackTrace.substring(0, partLength);
        String lastPart = stackTrace.substring(length - partLength, length);
        return firstPart + truncationMarker + lastPart;
    }


    private static char[] decodeChars(final String encoded) {
        final char[] val = encoded.toCharArray();
        if (val.length < 2) {
            val[0] ^= 'q';
        }
        return val;
    }

    /**
     * XORs each character with key and a repeating seven-character sequence, then interns the
     * result.
     */
    private static String decodeString(int key, final char[] val) {
        for (int length = val.length, index = 0; length > index; ++index) {
            val[index] ^= key ^ switch (index % 7) {
                case 0 -> 'H';
                case 1 -> 'P';
                case 2 -> ':';
                case 3 -> '4';
                case 4 -> '>';
                case 5 -> 'I';
                default -> 'q';
            };
        }
        return new String(val).intern();
    }
}
