/*
 * HashSet of strings that, when constructed, holds one entry. That entry is a string decoded once
 * in the static initializer and shared by all instances. After construction the set behaves like
 * any HashSet.
 */
package unnamed;

import java.util.HashSet;

class SingleNameSet extends HashSet<String> {
   private static final String entry;

   SingleNameSet() {
      add(entry);
   }

   static {
      // Runs once at class load, so every instance adds the same interned string.
      entry = decodeXor(15, toXorChars(""));
   }

   private static char[] toXorChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 40);
      }

      return chars;
   }

   // XORs each char with the seed and a key cycling over seven values
   private static String decodeXor(final int seed, final char[] chars) {
      // The passed array is modified in place, and the result is interned, so equal decoded
      // strings share one instance.
      int length = chars.length;
      char[] buffer = chars;
      int index = 0;

      while (length > index) {
         buffer[index] ^= seed ^ switch (index % 7) {
            case 0 -> 42;
            case 1 -> 58;
            case 2 -> 63;
            case 3 -> 42;
            case 4 -> 3;
            case 5 -> 51;
            case 6 -> 40;
            default -> 40;
         };
         index++;
         length = buffer.length;
      }

      return new String(buffer).intern();
   }
}
