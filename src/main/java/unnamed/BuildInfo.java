package unnamed;

public class BuildInfo
{
    public static final String version =
        decodeString(99,decodeChars(""));

    public static final int copyrightYear = 2024;

    static {
        String dummy = version;
    }

    private static char[] decodeChars(String val)
    {
        char[] chars = val.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 118;
        return chars;
    }

    private static String decodeString(int mask,char[] val)
    {
        for(int i = 0, n = val.length; i < n; i += 1) {
            // Each character is XORed with mask and a key value chosen by its index modulo 7, so
            // the key repeats every seven characters; index 9, for example, uses 9 % 7 = 2, giving
            // 55.
            val[i] ^= mask ^ switch(i % 7) {
                case 0:  yield 99;
                case 1:  yield 89;
                case 2:  yield 55;
                case 3:  yield 76;
                case 4:  yield 114;
                case 5:  yield 13;
                default:  yield 118;
            };
        }
        return new String(val).intern();
    }

}
