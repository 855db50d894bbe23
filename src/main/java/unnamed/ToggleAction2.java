/*
 * Action that, each time it fires, asks the router's command handler to dispatch a fixed command
 * string with a false flag and the text returned by SubtitleEditor.getLatestText. The command
 * string is decoded once at class load and shared by every instance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAction2 extends AbstractAction {
   final ActionRouter router;
   private static final String stringKey;

   ToggleAction2(ActionRouter router) {
      this.router = router;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // The text is fetched each time the action fires rather than captured at construction, so
      // each dispatch carries whatever getLatestText returns at that moment.
      this.router.commandHandler.dispatchCommand(stringKey, false, SubtitleEditor.getLatestText());
   }

   static {
      // Runs once when the class loads, so all instances dispatch the same interned string.
      stringKey = decodeXor(42, toXorChars(""));
   }

   private static char[] toXorChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 52);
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
            case 0 -> 37;
            case 1 -> 17;
            case 2 -> 69;
            case 3 -> 121;
            case 4 -> 73;
            case 5 -> 90;
            case 6 -> 52;
            default -> 52;
         };
         index++;
         length = buffer.length;
      }

      return new String(buffer).intern();
   }
}
