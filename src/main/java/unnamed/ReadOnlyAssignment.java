/*
 * Rejects every write made through the value setter interface: set throws an EvalAbortException
 * with a message that is built once, when the class loads, by passing the output of
 * unscrambleChars to unscrambleString.
 */
package unnamed;

import com.sun.jdi.Value;

/**
 * A value setter that rejects every write attempt by throwing an
 * EvalAbortException.
 */
class ReadOnlyAssignment extends ValueSetter {

    private static final String message = unscrambleString(52,
            unscrambleChars(""));

    @Override
    public void set(Value value) throws EvalAbortException {
        // The incoming value is ignored and nothing is written, so each caller of set gets this
        // exception.
        throw new EvalAbortException(message);
    }

    private static char[] unscrambleChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 40);
      }

      return chars;
   }

    /**
     * Rewrites the array in place: each char at position i is XORed with key and with a mask
     * chosen by i mod 7, and the finished array becomes an interned String.
     */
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
            mask = 82;
            break;
         case 1:
            mask = 104;
            break;
         case 2:
            mask = 127;
            break;
         case 3:
            mask = 95;
            break;
         case 4:
            mask = 59;
            break;
         case 5:
            mask = 36;
            break;
         default:
            mask = 40;
         }

         buffer[count] = (char)(current ^ seed ^ mask);
         ++index;
      }
   }
}
