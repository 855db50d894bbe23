/*
 * Supplies a regular expression to a content listener and warns the user about its matches.
 * getPattern returns null while ExecUtils is inactive; otherwise it compiles strings[1] once and
 * caches it on the shared router. onPatternMatch shows a warning that holds the first captured
 * group.
 */
package unnamed;

import java.util.regex.MatchResult;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

class UrlPatternHandler implements ContentListener {
   private static final String[] strings;
   final ActionRouter router;

   // Decodes the string table from length-prefixed chunks.
   static {
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      int length = "".length();
      char chunkLength = '\u0246';
      int pos = -1;

      while (true) {
         pos++;
         String value = decodeString(37, toXorChars(packed.substring(pos, pos + chunkLength)));
         decoded[count++] = value;
         if ((pos += chunkLength) >= length) {
            break;
         }

         chunkLength = packed.charAt(pos);
      }

      strings = decoded;
   }
   
   /**
    * Returns the exception unchanged, so rethrowing it keeps its type and stack trace.
    */
   private static PatternSyntaxException wrapSyntaxError(PatternSyntaxException error) {
      return error;
   }

   /**
    * Only a one-character text has that character XORed with 0x48; longer texts come back as their
    * plain char array for decodeString.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 0x48);
      }

      return chars;
   }

   /**
    * XORs each char in place with key XOR a mask picked by position mod 7, then interns the
    * result. For example, with key 37, position 8 uses mask 125, giving 37 ^ 125 = 88.
    */
   private static String decodeString(int key, char[] chars) {
      for (int pos = 0; pos < chars.length; pos++) {
         int mask;
         switch (pos % 7) {
         case 0:
            mask = 97;
            break;
         case 1:
            mask = 125;
            break;
         case 2:
            mask = 50;
            break;
         case 3:
            mask = 27;
            break;
         case 4:
            mask = 18;
            break;
         case 5:
            mask = 83;
            break;
         default:
            mask = 72;
         }

         chars[pos] = (char)(chars[pos] ^ (key ^ mask));
      }

      return new String(chars).intern();
   }

   UrlPatternHandler(ActionRouter router) {
      this.router = router;
   }

   @Override
   public Pattern getPattern() {
      try {
         if (!ExecUtils.getInstance().isActive()) {
            return null;
         }
      } catch (PatternSyntaxException e) {
         throw wrapSyntaxError(e);
      }

      // If compiling fails, the field stays null, so null is returned and compilation is tried
      // again on the next call.
      if (this.router.cachedPattern == null) {
         try {
            this.router.cachedPattern = Pattern.compile(strings[1]);
         } catch (PatternSyntaxException e) {
         }
      }

      return this.router.cachedPattern;
   }

   @Override
   public String onPatternMatch(MatchResult result) {
      String match = null;
      // A warning appears only for a pattern with exactly one group whose match is non-null; every
      // path returns null.
      if (result.groupCount() == 1) {
         match = result.group(1);
      }

      try {
         if (match == null) {
            return null;
         }
      } catch (PatternSyntaxException e) {
         throw wrapSyntaxError(e);
      }

      OptionDialog.showWarning(this.router, strings[2] + match + strings[0]);
      return null;
   }
}
