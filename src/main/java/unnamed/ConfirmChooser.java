/*
 * Sets up a fixed ADD chooser on top of CharsetFileChooser with two radio choices and one extra
 * checkbox, and reads both back afterwards. The static initializer fills labels2 once, and the
 * constructor uses it for the choice texts, the group label and the checkbox text. Because no
 * dialog options are passed, the parent adds no binary/text, charset or language controls, but it
 * still adds the file filters.
 */
package unnamed;

import java.awt.Component;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JCheckBox;

/**
 * Chooser offering two format choices and an extra checkbox.
 */
public class ConfirmChooser
  extends CharsetFileChooser
{
  /**
   * Starts unchecked and is added after the parent's controls, so it comes last in the content
   * panel.
   */
  private final JCheckBox skipBox;
  /**
   * Five strings set once by the static initializer; indices 2 and 0 become the two choices (2 is
   * the default), 3 the group label and 4 the checkbox text.
   */
  private static final String[] labels2;

  static {
    String[] decoded = new String[5];
    int count = 0;
    String packed = "";
    int length = "".length();
    char chunkLength = '\b';
    int pos = -1;
    outer:
    while (true) {
      int seed = 22;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        String str = keyOf(seed, decrypt(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = str;
            if ((pos += chunkLength) < length) {
              chunkLength = packed.charAt(pos);
              break;
            }
            labels2 = decoded;
            break outer;
          default:
            decoded[count++] = str;
            if ((pos += chunkLength) < length) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            length = "".length();
            chunkLength = '\t';
            pos = -1;
            break;
        }
        seed = 2;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
  }

  /**
   * With charset and language both off, the parent adds KEEP_IN_ROW to both radio buttons,
   * including the last one.
   */
  public ConfirmChooser(Component parent)
  {
    super(DialogType.ADD, parent,
      List.of(new String[] { labels2[2], labels2[0] }), labels2[2], labels2[3],
      EnumSet.noneOf(DialogOption.class), EnumSet.of(ChooserOption.SHOW_MESSAGE_BAR), null);
    ContentPanel panel = getContentPanel();
    this.skipBox = new JCheckBox(labels2[4], false);
    panel.add(this.skipBox, 33305);
  }
  
  /** True when the second choice is selected. */
  public boolean isSecondChoiceSelected()
  {
    return selectedChoice().equals(labels2[1]);
  }
  
  public boolean isSkipChecked()
  {
    return this.skipBox.isSelected();
  }

  /**
   * Only a one-character chunk is XORed here; longer chunks go to keyOf unchanged.
   */
  private static char[] decrypt(String encrypted)
  {
    char[] chars = encrypted.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 0x12));
    }
    return chars;
  }

  /**
   * XORs each char in place with seed ^ mask, where the mask repeats every 7 positions (index 8
   * uses the case 1 mask), then returns the interned result.
   */
  private static String keyOf(int seed, char[] src)
  {
    int n = src.length;
    int i = 0;
    while (true)
    {
      if (n <= i) {
        return new String(src).intern();
      }
      char c = src[i];
      int mask;
      switch (i % 7)
      {
        case 0:
          mask = '\022';
          break;
        case 1:
          mask = '9';
          break;
        case 2:
          mask = 'u';
          break;
        case 3:
          mask = '#';
          break;
        case 4:
          mask = 'O';
          break;
        case 5:
          mask = 'C';
          break;
        default:
          mask = '\022';
          break;
      }
      src[i] = (char) (c ^ (seed ^ mask));
      i++;
    }
  }
}
