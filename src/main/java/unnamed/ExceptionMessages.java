/*
 * Gives a display message for a throwable: its own message, else its direct cause's message, else
 * a fixed default built at class load. report sends the throwable's stack trace, formatted by
 * ThrowableFormatter, to ErrorLogger.
 */
package unnamed;

public class ExceptionMessages
{
    private static final String defaultMessage = decodeString(114,decodeChars(""));

    public static String messageOf(Throwable th)
    {
        Throwable  cause;
        String     m;

        if ((m = th.getMessage()) != null)
            return m;
        // Only the direct cause is tried and deeper causes are never examined; when neither
        // message is present, the default text is returned.
        if ((cause = th.getCause()) != null) { 
            if ((m = cause.getMessage()) != null)
                return m;
        }
        return defaultMessage;
    }

    /** Writes an unexpected exception with its (shortened) stack trace to the error log. */
    public static void report(Throwable th)
    {
        ErrorLogger.log(ThrowableFormatter.stackTraceToString(th));
    }

    private static char[] decodeChars(String val)
    {
        char[] chars = val.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 96;
        return chars;
    }

    private static String decodeString(int mask,char[] val)
    {
        for(int i = 0, n = val.length; i < n; i += 1) {
            val[i] ^= mask ^ switch(i % 7) {
                case 0:  yield 76;
                case 1:  yield 54;
                case 2:  yield 66;
                case 3:  yield 52;
                case 4:  yield 79;
                case 5:  yield 11;
                default:  yield 96;
            };
        }
        return new String(val).intern();
    }

}
