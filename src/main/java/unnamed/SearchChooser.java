package unnamed;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Search dialog with a pattern input, scope selection, option toggles and a result limit.
 */
public class SearchChooser
  extends CharsetFileChooser {
  public static final int SCOPE_SINGLE = 0;
  public static final int SCOPE_MULTIPLE = 1;
  private final PatternBox patternBox;
  private final JCheckBox caseSensitiveBox;
  private final JCheckBox wholeWordBox;
  private final JCheckBox wrapBox;
  private final JCheckBox recursiveBox;
  private final JComboBox<String> limitCombo;
  private final JComboBox<ComboItem> directionCombo;
  private static final String[] labels3;

  static {
    String[] decoded = new String[15];
    int count = 0;
    String packed = "";
    int length = "".length();
    char chunkLength = '\u000e';
    int pos = -1;
    outer:
    while (true) {
      int seed = 71;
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
            labels3 = decoded;
            break outer;
          default:
            decoded[count++] = str;
            if ((pos += chunkLength) < length) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            length = "".length();
            chunkLength = '\u0015';
            pos = -1;
            break;
        }
        seed = 46;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
  }
  
  /**
   * Builds the chooser with search-specific controls.
   */
  public SearchChooser(Component parent) {
    super(DialogType.SEARCH, parent, null, null, null, EnumSet.noneOf(DialogOption.class), EnumSet.of(ChooserOption.HELP_BUTTON), null);
    setFileSelectionMode(FILES_AND_DIRECTORIES);
    ContentPanel panel = getContentPanel();
    panel.addLabel(labels3[11], 34329);
    this.patternBox = new PatternBox(true, labels3[12]);
    panel.add(new ComboWrapper(this.patternBox), 33819);

    panel.addLabel(labels3[3], 34329);
    this.directionCombo = new CharsetComboBox<>(labels3[2]);
    this.directionCombo.addItem(new ComboItem(0, labels3[4]));
    this.directionCombo.addItem(new ComboItem(1, labels3[5]));
    panel.add(this.directionCombo, 32793);
    this.caseSensitiveBox = new JCheckBox(labels3[0], true);
    panel.add(this.caseSensitiveBox, 33817);
    this.wholeWordBox = new JCheckBox(labels3[8], false);
    panel.add(this.wholeWordBox, 33817);

    this.wrapBox = new JCheckBox(labels3[13], false);
    panel.add(this.wrapBox, 33817);
    this.recursiveBox = new JCheckBox(labels3[9], false);
    panel.add(this.recursiveBox, 32793);
    panel.addLabel(labels3[10], 33817);
    this.limitCombo = new CharsetComboBox<>(labels3[6]);
     this.limitCombo.addItem(labels3[1]);
     this.limitCombo.addItem(labels3[14]);
     this.limitCombo.addItem(labels3[7]);
     this.limitCombo.setSelectedIndex(2);
     this.limitCombo.setEditable(true);
     panel.add(this.limitCombo, 33819);
   }
  
  /**
   * Returns selected scope: SCOPE_SINGLE or SCOPE_MULTIPLE.
   */
  public int selectedDirection() {
    return AwtEventHooks.wrap(this.directionCombo).index;
  }
  
  /** Parses the configured limit; returns -1 when invalid. */
  public int parsedLimit() {
    String text = AwtEventHooks.getSelectedText(this.limitCombo);
    int result = -1;
    try {
      result = Integer.parseInt(text);
    }
    catch (NumberFormatException ignored) {}
    return result;
  }
  
  public boolean isRecursive() {
      return this.recursiveBox.isSelected();
  }
  
  /** Returns the raw pattern input. */
  public String getPattern() {
    return this.patternBox.getCurrentText();
  }
  
  public boolean isWholeWord() {
    return this.wholeWordBox.isSelected();
  }
  
  public boolean isCaseSensitive() {
    return this.caseSensitiveBox.isSelected();
  }
  
  public boolean isWrapChecked() {
    return this.wrapBox.isSelected();
  }
  
  /**
   * Preloads the search pattern from the clipboard when shown.
   */
  @Override
  public void setDialogVisible(boolean visible) {
    super.setDialogVisible(visible);
    if (visible) {
      String copy = ClipboardUtil2.readText(getToolkit());
       try {
         if (copy != null) {
           this.patternBox.setSelectedItem(copy);
         }
       } catch (NumberFormatException e) {
         throw toRuntimeError(e);
       }
       this.patternBox.getEditor().getEditorComponent().requestFocusInWindow();
       ((JTextComponent)this.patternBox.getEditor().getEditorComponent()).selectAll();
     }
  }
  
  public void clearPattern() {
    this.patternBox.clear();
  }

  private static NumberFormatException toRuntimeError(NumberFormatException e)
  {
    return e;
  }

  private static char[] decrypt(String encrypted)
  {
    char[] chars = encrypted.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 0x4C));
    }
    return chars;
  }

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
          mask = 'K';
          break;
        case 1:
          mask = '\003';
          break;
        case 2:
          mask = 'Q';
          break;
        case 3:
          mask = '\036';
          break;
        case 4:
          mask = 'N';
          break;
        case 5:
          mask = 'C';
          break;
        default:
          mask = 'L';
          break;
      }
      src[i] = (char) (c ^ (seed ^ mask));
      i++;
    }
  }
}
