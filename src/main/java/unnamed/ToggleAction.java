/*
 * Two-icon toggle action. When fired, it reads a boolean flag and a Command from its own action
 * values and forwards both, with the event's action command, to the DebugPanel. The keys for those
 * two values are held in KEYS2, which the static block fills once. The superclass constructor
 * installs the icons and names before debugPanel is assigned.
 */
package unnamed;

import java.awt.event.ActionEvent;

class ToggleAction
  extends IconAction {

  ToggleAction(DebugPanel debugPanel, String name, IconId on, IconId off,
      String description, String shortName, String tag, boolean enabled,
      boolean lock) {

    super(name, on, off, description, shortName, tag, enabled, lock);

    this.debugPanel = debugPanel;
  }

  @Override
  public void actionPerformed(ActionEvent event) {

    // Unboxing assumes a Boolean is stored under this key, so a missing value would throw
    // NullPointerException.
    boolean flag = ((Boolean) getValue(KEYS2[0])).booleanValue();
    Command state = (Command) getValue(KEYS2[1]);
    // A missing Command yields a null tag instead of failing.
    String tag = (state == null) ? null : state.getTag();
    debugPanel.dispatchCommand(event.getActionCommand(), flag, tag);
  }

  final DebugPanel debugPanel;

  private static final String[] KEYS2;

  static {
    // The loop walks the packed string as length-prefixed chunks. The first length is the initial
    // c, and each later one is the char just after the previous chunk. Each chunk goes through
    // xorChars2 and then decrypt2 into the next slot.
    String as[] = new String[2];
    int i = 0;
    String s = "";
    int j = "".length();
    char c = '\u0010';
    int l = -1;
    while (true) {
      l++;
      as[i++] = decrypt2(121, xorChars2(s.substring(l, l + c)));
      if ((l = l + c) >= j) {
        break;
      }
      c = s.charAt(l);
    }
    KEYS2 = as;
  }

  /**
   * A one-char chunk gets an extra XOR before decrypt2.
   */
  private static char[] xorChars2(String s) {
    char ac[] = s.toCharArray();
    if (ac.length < 2) {
      ac[0] ^= '%';
    }
    return ac;
  }

  /**
   * Each char is XORed with the key combined with one of seven masks chosen by its index mod 7,
   * and the result is interned.
   */
  private static String decrypt2(int key, char ac[]) {
    for (int i = 0; i < ac.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 99;
          break;
        case 1:
          mask = 89;
          break;
        case 2:
          mask = 12;
          break;
        case 3:
          mask = 48;
          break;
        case 4:
          mask = 103;
          break;
        case 5:
          mask = 79;
          break;
        default:
          mask = 37;
          break;
      }
      ac[i] = (char) (ac[i] ^ (key ^ mask));
    }
    return new String(ac).intern();
  }

}
