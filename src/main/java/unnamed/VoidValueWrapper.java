package unnamed;

import com.sun.jdi.Value;
import com.sun.jdi.VoidValue;

/**
 * Wraps a JDI {@link VoidValue} so that expressions yielding void can be
 * handled like any other evaluation value.
 */
public class VoidValueWrapper extends EvalResult2 {

    private final VoidValue voidValue;
    private static final String[] names;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0006';
        int start = -1;

        while (true) {
            ++start;
            String part = unscrambleString(11, unscrambleChars(packed.substring(start, start + partLength)));
            decoded[count++] = part;
            if ((start += partLength) >= length) {
                break;
            }

            partLength = packed.charAt(start);
        }

        names = decoded;
    }

    public VoidValueWrapper(VoidValue voidValue) {
        super(JdiUtil.typeOf(voidValue));
        this.voidValue = voidValue;
    }

    @Override
    public Value toMirror() {
        return this.voidValue;
    }

    @Override
    public String formatValue() {
        return names[1];
    }

    @Override
    public String toString() {
        return names[0];
    }

    private static char[] unscrambleChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 3);
      }

      return chars;
   }

    private static String unscrambleString(int key, char[] chars) {
      int length = chars.length;
      char[] buffer = chars;
      int seed = key;
      int index = 0;

      while(true) {
         int count = length;
         char[] bufferCopy = buffer;
         int seedCopy = seed;
         length = count;
         if(count <= index) {
            return (new String(buffer)).intern();
         }

         buffer = buffer;
         seed = seed;
         count = index;
         char current = buffer[index];
         byte mask = -1;
         switch(index % 7) {
         case 0:
            mask = 120;
            break;
         case 1:
            mask = 38;
            break;
         case 2:
            mask = 42;
            break;
         case 3:
            mask = 14;
            break;
         case 4:
            mask = 103;
            break;
         case 5:
            mask = 95;
            break;
         default:
            mask = 3;
         }

         buffer[count] = (char)(current ^ seed ^ mask);
         ++index;
      }
   }
}
