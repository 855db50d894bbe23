/*
 * Supplies a value setter that always refuses: any assignment through it aborts evaluation with a
 * message that wraps the stored name between two entries of a static message table. The static
 * initializer builds that table once, when the class loads, by splitting a packed string into
 * chunks and decoding each one.
 */
package unnamed;

import com.sun.jdi.Value;

class FailingSetter extends ValueSetter {
    private final String name;
    private static final String[] messages;

    FailingSetter(String name) {
        this.name = name;
    }

    @Override
    public void set(Value value) throws EvalException, EvalAbortException {
        // The message is built as messages[1], then the name, then messages[0].
        throw new EvalAbortException(messages[1] + this.name + messages[0]);
    }

    // builds the message table from its encoded form
    static {
        // The packed string holds chunks, each followed by a character that gives the next chunk's
        // length; the first length comes from the literal below.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '1';
        int pos = -1;

        while(true) {
            // Skips the length character (or steps from -1 to 0 at the start) so the substring
            // begins at the chunk itself.
            ++pos;
            String chunk = packed.substring(pos, pos + chunkLength);
            byte key = 81;
            String text = decryptString(key, prepareKey(chunk));
            decoded[count++] = text;
            // After this step pos points at the length character for the next chunk, or at or past
            // the end, which stops the loop.
            pos += chunkLength;
            if (pos >= length) {
                break;
            }

            chunkLength = packed.charAt(pos);
        }

        messages = decoded;
    }

    /**
     * Input of a single character has that character XORed with 84; longer input comes back as an
     * unchanged copy from toCharArray.
     */
    private static char[] prepareKey(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 84;
        }

        return chars;
    }

    /**
     * Decodes with key ^ mask, where the mask cycles with period seven by index; the result is
     * interned.
     */
    private static String decryptString(int key, char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 84;
            }

            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
