package unnamed;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class RegexMatcher {
    private static final String[] errorMessages;

    private RegexMatcher() {
    }

    public static boolean matchesRegex(CharSequence input, String pattern) {
        Pattern regex;
        try {
            regex = Pattern.compile(pattern, 0);
        } catch (PatternSyntaxException e) {
            String msg = SystemInfo.getString(null);
            if (msg == null) {
                msg = errorMessages[1];
            } else {
                msg = msg + errorMessages[0];
            }
            ErrorLogger.log(msg);
            Thread.dumpStack();
            return false;
        }
        return regex.matcher(input).find();
    }

    private static char[] decodeChars(final String encoded) {
        final char[] val = encoded.toCharArray();
        if (val.length < 2) {
            val[0] ^= 'F';
        }
        return val;
    }

    private static String decodeString(int key, final char[] val) {
        for (int length = val.length, index = 0; length > index; ++index) {
            val[index] ^= key ^ switch (index % 7) {
                case 0 -> '2';
                case 1 -> 'f';
                case 2 -> 'k';
                case 3 -> '\u000f';
                case 4 -> 'i';
                case 5 -> 'I';
                default -> 'F';
            };
        }
        return new String(val).intern();
    }


    static {
        String[] strings = new String[2];
        int idx = 0;
        String data = "";
        int length = data.length();
        int offset = -1;
        int len2 = 29;

        while (true) {
            offset++;
            String piece = data.substring(offset, offset + len2);
            strings[idx++] = RegexMatcher.decodeString(8, RegexMatcher.decodeChars(piece));
            if ((offset += len2) >= length) break;
            len2 = data.charAt(offset);
        }
        errorMessages = strings;
    }
}
