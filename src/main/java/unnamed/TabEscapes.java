/*
 * Converts between tab-separated rows and their fields. Splitting first counts the tabs in a range
 * to size the array, then cuts at each tab and unescapes every field unless the raw variant is
 * used. Joining puts one tab between the values and escapes each value first in the escaped
 * variants.
 */
package unnamed;

import java.util.List;

/**
 * Utilities for escaping and unescaping tab-delimited fields.
 */
public final class TabEscapes
{
    private TabEscapes() { }

    /**
     * Split a row into its component tab-delimited fields.
     */
    public static String[] splitRow(String row)
    {
        // Covers the whole string, so an empty row gives one empty field.
        return splitRange(row, 0, row.length());
    }

    /**
     * Split a string range into its component tab-delimited fields.
     */
    public static String[] splitRange(String s, int offset, int end)
    {
        return splitFields(s, offset, end, true);
    }

    public static String[] splitRangeRaw(String s, int offset, int end)
    {
        return splitFields(s, offset, end, false);
    }

    private static String[] splitFields(String s,
                                        int offset,
                                        int end,
                                        boolean unescapeFields)
    {
        // nFields starts at 1 because n tabs separate n + 1 fields; for example "a", tab, "b", tab
        // yields three fields, the last one empty.
        int     nFields = 1, i = offset;
        int     pos;
        String[] fields;
        boolean lastField = false;

        while(i < end) {
            if (s.charAt(i) == '\t')
                nFields += 1;
            i += 1;
        }
        fields = new String[nFields];

        int     j = 0;

        i = offset;
        while(!lastField) {
            // indexOf searches past end, so a tab found at or beyond end counts as none and the
            // final field stops at end.
            if ((pos = s.indexOf('\t', i)) == -1 || pos >= end) {
                pos = end;
                lastField = true;
            }

            fields[j++] = unescapeFields ? unescape(s, i, pos) : s.substring(i, pos);
            i = pos + 1;
        }
        return fields;
    }

    public static String unescape(String s,int offset,int end)
    {
        // A backslash followed by a backslash gives one backslash, followed by u and four hex
        // digits gives that code unit, and followed by anything else is read as three octal
        // digits, so backslash 101 gives 1*64 + 0*8 + 1 = 65, which is 'A'. A lone backslash at
        // the end of the range is dropped.
        StringBuilder sb = new StringBuilder(end - offset);

        for(int i = offset; i < end; i += 1)
        {
            if (s.charAt(i) == '\\')
            {
                if (++i >= end)
                    break;
                if (s.charAt(i) == '\\')
                {
                    sb.append('\\');
                }
                else if (s.charAt(i) == 'u')
                {
                    // With fewer than four characters left, the u is dropped and the rest is
                    // copied as plain text; a group that is not hex appends nothing, but its four
                    // characters are still skipped.
                    if (i + 4 < end) {
                        try {
                            sb.append((char)
                                      Integer.parseInt(s.substring(i + 1, i + 5), 16));
                        } catch (NumberFormatException e) {
                            // malformed escapes are dropped
                        }
                        i += 4;
                    }
                }
                else
                {
                    // With fewer than three characters left, the character after the backslash is
                    // dropped and the rest is copied as plain text.
                    if (i + 2 < end) {
                        int c = (s.charAt(i) - '0') << 6;
                        c += (s.charAt(++i) - '0') << 3;
                        c += s.charAt(++i) - '0';
                        sb.append((char)c);
                    }
                }
            }
            else
                sb.append(s.charAt(i));
        }
        return sb.toString();
    }


    public static String escape(CharSequence in)
    {
        return escape(in,true);
    }

    /**
     * Characters below 32 or at 128 and above are escaped, except newline, carriage return and tab
     * when escapeWhitespace is false. Those below 256 become a backslash and three octal digits
     * taken from bits 6-7, 3-5 and 0-2, so 233 gives backslash 351; larger ones go to
     * FileNameUtils.escapeUnicode.
     */
    public static String escape(CharSequence in, boolean escapeWhitespace)
    {
        StringBuilder sb = new StringBuilder(in.length());
        char          c;

        for(int i = 0; i < in.length(); i += 1)
        {
            c = in.charAt(i);
            if (c == '\\')
                sb.append(escapedBackslash);
            else
            {
                if (((c < 32) || (c >= 128)) &&
                    (escapeWhitespace ||
                     (c != '\n' && c != '\r' && c != '\t'))) {
                    if (c < 256) {
                        sb.append('\\');
                        sb.append((char)('0' + ((c & 0xc0) >> 6)));
                        sb.append((char)('0' + ((c & 0x38) >> 3)));
                        sb.append((char)('0' + (c & 7)));
                    }
                    else {
                        sb.append(FileNameUtils.escapeUnicode(c));
                    }
                }
                else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Whitespace escaping is on, so a tab inside a value cannot add a field when the row is split
     * again; an empty array gives an empty string.
     */
    public static String joinEscapedArray(String[] values)
    {
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < values.length; i += 1)
        {
            if (i > 0)
                sb.append("\t");
            sb.append(escape(values[i]));
        }
        return sb.toString();
    }

    /**
     * Values are joined unchanged, so a tab inside a value becomes an extra field on a later
     * split.
     */
    public static String joinRawArray(String[] values)
    {
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < values.length; i += 1)
        {
            if (i > 0)
                sb.append("\t");
            sb.append(values[i]);
        }
        return sb.toString();
    }

    public static String joinEscapedList(List<String> values)
    {
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < values.size(); i += 1)
        {
            if (i > 0)
                sb.append("\t");
            sb.append(escape(values.get(i)));
        }
        return sb.toString();
    }

    public static String joinRawList(List<String> values)
    {
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < values.size(); i += 1)
        {
            if (i > 0)
                sb.append("\t");
            sb.append(values.get(i));
        }
        return sb.toString();
    }

    /**
     * Text that escape writes in place of each backslash, built at class load.
     */
    private static final String escapedBackslash =
        decodeString(117,decodeChars(""));

    private static char[] decodeChars(String val)
    {
        char[] chars = val.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 120;
        return chars;
    }

    /**
     * XORs each character with mask and a key entry picked by its index modulo 7, then interns the
     * result.
     */
    private static String decodeString(int mask,char[] val)
    {
        for(int i = 0, n = val.length; i < n; i += 1) {
            val[i] ^= mask ^ switch(i % 7) {
                case 0:  yield 79;
                case 1:  yield 95;
                case 2:  yield 42;
                case 3:  yield 23;
                case 4:  yield 113;
                case 5:  yield 45;
                default:  yield 120;
            };
        }
        return new String(val).intern();
    }

}
