package unnamed;

import java.util.HashSet;

class NameSet extends HashSet<String> {
   private static final String[] names;

   // Decodes the packed string table chunk by chunk; each following chunk length is read from the data
   static {
      String[] decoded = new String[19];
      int count = 0;
      String encoded = "";
      int length = "".length();
      char chunkLength = '\u0012';
      int pos = -1;
      outer:
      while (true) {
         int seed = 42;
         pos++;
         String chunk = encoded.substring(pos, pos + chunkLength);
         int stage = -1;
         while (true) {
            String value = decodeXor(seed, toXorChars(chunk));
            switch (stage) {
               case 0:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < length) {
                     chunkLength = encoded.charAt(pos);
                     break;
                  }
                  names = decoded;
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < length) {
                     chunkLength = encoded.charAt(pos);
                     continue outer;
                  }
                  encoded = "";
                  length = "".length();
                  chunkLength = '\u0004';
                  pos = -1;
                  break;
            }
            seed = 3;
            pos++;
            chunk = encoded.substring(pos, pos + chunkLength);
            stage = 0;
         }
      }
   }

   NameSet() {
      add(names[17]);
      add(names[11]);
      add(names[5]);
      add(names[8]);
      add(names[16]);
      add(names[12]);
      add(names[3]);
      add(names[10]);
      add(names[14]);
      add(names[0]);
      add(names[9]);
      add(names[6]);
      add(names[1]);
      add(names[7]);
      add(names[2]);
      add(names[13]);
      add(names[15]);
      add(names[18]);
      add(names[4]);
   }

   private static char[] toXorChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 61);
      }

      return chars;
   }

   // XORs each char with the seed and a key cycling over seven values
   private static String decodeXor(final int seed, final char[] chars) {
      int length = chars.length;
      char[] buffer = chars;
      int index = 0;

      while (length > index) {
         buffer[index] ^= seed ^ switch (index % 7) {
            case 0 -> 73;
            case 1 -> 73;
            case 2 -> 31;
            case 3 -> 73;
            case 4 -> 30;
            case 5 -> 82;
            case 6 -> 61;
            default -> 61;
         };
         index++;
         length = buffer.length;
      }

      return new String(buffer).intern();
   }
}
