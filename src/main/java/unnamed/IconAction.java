package unnamed;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Superclass for actions that utilize icons.
 */
public abstract class IconAction
  extends AbstractAction {

  public static final String NAME_KEY;
  public static final String DESCRIPTION_KEY;
  public static final String LARGE_ICON_KEY;
  public static final String SMALL_ICON_KEY;
  public static final String SELECTED_ICON_KEY;
  public static final String TOOLTIP_KEY;
  public static final String SHORT_NAME_KEY;
  public static final String MNEMONIC_KEY;
  public static final String ACCELERATOR_KEY;
  public static final String ACTION_COMMAND_KEY;

  public static final boolean DEBUG = false;

  private static final String[] KEYS = new String[33];
  private static int counter;

  static {
    // The keys are decoded from two packed strings of length-prefixed chunks.
    int i = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0014';
    int pos = -1;
    int key = 57;
    while (true) {
      pos++;
      KEYS[i++] = decrypt(key, xorChars(packed.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
      } else if (key == 57) {
        packed = "";
        packedLength = "".length();
        chunkLength = '\u0004';
        pos = -1;
        key = 58;
      } else {
        break;
      }
    }
    SELECTED_ICON_KEY = KEYS[26];
    LARGE_ICON_KEY = KEYS[6];
    NAME_KEY = KEYS[2];
    DESCRIPTION_KEY = KEYS[16];
    SMALL_ICON_KEY = KEYS[1];
    TOOLTIP_KEY = KEYS[20];
    ACTION_COMMAND_KEY = KEYS[29];
    SHORT_NAME_KEY = KEYS[23];
    ACCELERATOR_KEY = KEYS[15];
    MNEMONIC_KEY = KEYS[7];
  }

  public IconAction(String name, IconId iconId, String description,
      String key) {
    this(name, iconId, 0, 0, description, key);
  }

  public IconAction(String name, IconId iconId, int accelerator, int modifier,
      String description, String key) {
    super(name);

    if (iconId != null) {
      putValue(KEYS[8], IconCatalog.getIcon(iconId));
      putValue(KEYS[4], IconCatalog.getManualIcon(iconId));
    }

    if (accelerator != 0) {
      putValue(KEYS[28],
          KeyStroke.getKeyStroke(accelerator, modifier));
    }

    putValue(KEYS[30], description);
    putValue(KEYS[18], key);
    putValue(KEYS[32], name + counter++);
  }

  public IconAction(String name, IconId iconId, int accelerator, int modifier,
      String description, String key, boolean selected, boolean enabled) {
    super(name);

    putValue(KEYS[11], selected);

    if (iconId != null) {
      putValue(KEYS[27], IconCatalog.getIcon(iconId));
      putValue(KEYS[17], IconCatalog.getManualIcon(iconId));
    }

    if (accelerator != 0) {
      putValue(KEYS[22],
          KeyStroke.getKeyStroke(accelerator, modifier));
    }

    putValue(KEYS[13], description);
    putValue(KEYS[5], key);

    if (enabled) {
      putValue(KEYS[12], KEYS[10]);
    }

    putValue(IconAction.NAME_KEY, name + counter++);
  }

  public IconAction(String name, IconId onId, IconId offId, String description,
      String shortName, String tag, boolean enabled, boolean lock) {
    super(name);

    putValue(KEYS[19], enabled);

    putValue(KEYS[0], IconCatalog.getIcon(onId));
    putValue(KEYS[3], IconCatalog.getIcon(offId));
    putValue(KEYS[21], IconCatalog.getManualIcon(onId));
    putValue(KEYS[9], IconCatalog.getManualIcon(offId));

    putValue(KEYS[13], description);
    putValue(KEYS[25], shortName);
    putValue(KEYS[14], tag);

    putValue(IconAction.NAME_KEY, name + counter++);
    putValue(KEYS[24], KEYS[31]);
    updateIcons(enabled);
  }

  @Override
  public void putValue(String key, Object value) {
    super.putValue(key, value);

    if (key.equals(KEYS[11])) {
      Boolean on = (Boolean) value;
      updateIcons(on.booleanValue());
    }
  }

  private void updateIcons(boolean on) {

    Icon offIcon = (Icon) getValue(IconAction.SMALL_ICON_KEY);
    Icon onIcon = (Icon) getValue(IconAction.ACCELERATOR_KEY);

    if (offIcon != null && onIcon != null) {
      putValue(KEYS[27], on ? onIcon : offIcon);
    }

    Icon offManualIcon = (Icon) getValue(IconAction.SELECTED_ICON_KEY);
    Icon onManualIcon = (Icon) getValue(IconAction.LARGE_ICON_KEY);

    if (offManualIcon != null && onManualIcon != null) {
      putValue(KEYS[17], on ? onManualIcon : offManualIcon);
    }

    String offName = (String) getValue(IconAction.DESCRIPTION_KEY);
    String onName = (String) getValue(IconAction.SHORT_NAME_KEY);

    if (offIcon != null && onIcon != null) {
      putValue(KEYS[5], on ? onName : offName);
    }
  }

  public IconAction copy() {
    try {
      return (IconAction) clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e);
    }
  }

  @Override
  public Object getValue(String key) {

    if (KEYS[17].equals(key)) {
      return null;
    }

    return super.getValue(key);
  }

  private static char[] xorChars(String s) {
    char ac[] = s.toCharArray();
    if (ac.length < 2) {
      ac[0] ^= 'K';
    }
    return ac;
  }

  private static String decrypt(int key, char ac[]) {
    for (int i = 0; i < ac.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 76;
          break;
        case 1:
          mask = 31;
          break;
        case 2:
          mask = 96;
          break;
        case 3:
          mask = 67;
          break;
        case 4:
          mask = 33;
          break;
        case 5:
          mask = 54;
          break;
        default:
          mask = 75;
          break;
      }
      ac[i] = (char) (ac[i] ^ (key ^ mask));
    }
    return new String(ac).intern();
  }

}
