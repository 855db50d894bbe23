package unnamed;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.util.EnumSet;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser with optional format choices, a binary/text choice, and charset and language controls.
 */
public class CharsetFileChooser extends DecoratedFileChooser {
  private ButtonGroup choiceGroup;
  private JRadioButton binaryRadio;
  private JRadioButton textRadio;
  private JComboBox<CharsetEntry> charsetCombo;
  private JCheckBox bomCheckBox;
  private JComboBox<String> languageCombo;
  private static final String[] labels;

  static {
    String[] decoded = new String[8];
    int count = 0;
    String packed = "";
    int length = "".length();
    char chunkLength = '\u0015';
    int pos = -1;
    outer:
    while (true) {
      int seed = 126;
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
            labels = decoded;
            break outer;
          default:
            decoded[count++] = str;
            if ((pos += chunkLength) < length) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            length = "".length();
            chunkLength = '\u0006';
            pos = -1;
            break;
        }
        seed = 32;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
  }

  /**
   * Builds the chooser and optional charset/language controls.
   */
  public CharsetFileChooser(DialogType dlgType, Component parent, String dialogTitle,
                            List<String> choices, String defaultChoice, String title,
                            EnumSet<DialogOption> flags, EnumSet<ChooserOption> chooser, File currentDir)
  {
    super(dlgType, parent, dialogTitle, chooser, currentDir);
    ContentPanel panel = getContentPanel();
    boolean binText = flags.contains(DialogOption.BIN_TEXT_CHOICE);
    boolean charset = flags.contains(DialogOption.CHARSET_CHOICE);
    boolean lang = flags.contains(DialogOption.LANGUAGE_CHOICE);
    if (choices != null)
    {
      panel.addLabel(title, 34329);
      choiceGroup = new ButtonGroup();
      for (int i = 0; i < choices.size(); i++)
      {
        String choice = choices.get(i);
        JRadioButton button = new JRadioButton(choice, choice.equals(defaultChoice));
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setActionCommand(choice);
        choiceGroup.add(button);
        panel.add(button, 32793 | (i + 1 >= choices.size() && (lang || charset) ? 0 : ContentPanel.KEEP_IN_ROW));
      }
    }
    if (binText)
    {
      panel.addLabel(labels[4], 33817);
      ButtonGroup bg = new ButtonGroup();
      this.binaryRadio = new JRadioButton(labels[5], true);
      this.binaryRadio.setMargin(new Insets(0, 0, 0, 0));
      bg.add(this.binaryRadio);
      ContentPanel cp = new ContentPanel();
      cp.add(this.binaryRadio, 34840 | (!charset && !lang ? 0 : ContentPanel.KEEP_IN_ROW));
      this.textRadio = new JRadioButton(labels[6], false);
      this.textRadio.setMargin(new Insets(0, 0, 0, 0));
      bg.add(this.textRadio);
      cp.add(this.textRadio, 32793 | (!charset && !lang ? 0 : ContentPanel.KEEP_IN_ROW));
      // The charset combo is only enabled while the first radio button is selected
      ActionListener stateListener = e -> {
        if (charsetCombo != null) {
          charsetCombo.setEnabled(binaryRadio.isSelected());
          updateBomState();
        }
      };
      this.binaryRadio.addActionListener(stateListener);
      this.textRadio.addActionListener(stateListener);
      panel.add(cp, 33817);
    }
    if (charset)
    {
      String charsetLabel = labels[3];
      panel.addLabel(charsetLabel, 33817);
      charsetCombo = new CharsetComboBox<>(charsetLabel);
      panel.add(charsetCombo, 32793 | (lang && dlgType != DialogType.SAVE ? 0 : ContentPanel.KEEP_IN_ROW));
      fillCombo(charsetCombo);
      if (dlgType == DialogType.SAVE)
      {
        bomCheckBox = new JCheckBox(labels[0]);
        panel.add(bomCheckBox, 32793 | (lang ? 0 : ContentPanel.KEEP_IN_ROW));
      }
      if (bomCheckBox != null)
      {
        charsetCombo.addItemListener(e -> {
          if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
          }
          updateBomState();
        });
      }
      updateBomState();
    }
    if (lang)
    {
      String languageLabel = labels[2];
      panel.addLabel(languageLabel, 33817);
      languageCombo = new CharsetComboBox<>(languageLabel);
      int n = FilterRegistry.getCount();
      languageCombo.setMaximumRowCount(n + 1);
      panel.add(languageCombo, 33817);
      languageCombo.addItem(labels[1]);
      for (int i = 0; i < n; i++)
      {
        languageCombo.addItem(FilterRegistry.descriptionAt(i));
      }
    }
    if (!flags.contains(DialogOption.NO_LANGUAGE_FILTERS))
    {
      boolean wideFilters = flags.contains(DialogOption.WIDE_FILTERS);
      addChoosableFileFilter(FileKindFilter.ofKind(-2));
      int filterCount = FilterRegistry.getCount();
      for (int i = 0; i < filterCount; i++)
      {
        if (i == 10) {
          continue;
        }
        addChoosableFileFilter(wideFilters
                ? FileKindFilter.ofKindExtra(i)
                : FileKindFilter.ofKind(i));
      }
    }
    setFileFilter(getAcceptAllFileFilter());
  }

  public CharsetFileChooser(DialogType dlgType, Component parent, List<String> choices, String defaultChoice,
                            String title,  EnumSet<DialogOption> flags, EnumSet<ChooserOption> chooser, File currentDir)
  {
    this(dlgType, parent, labels[7], choices, defaultChoice, title, flags, chooser, currentDir);
  }

  private static void fillCombo(JComboBox<? super CharsetEntry> combo)
  {
    for (CharsetEntry entry : CharsetRegistry.getEntries())
    {
      combo.addItem(entry);
    }
  }

  /** True when the BOM checkbox exists and is checked. */
  public boolean isBomChecked()
  {
    return (bomCheckBox != null) && bomCheckBox.isSelected();
  }

  /**
   * Resolves the charset through the selected combo entry; without a charset combo,
   * returns the given charset or the default one.
   */
  public Charset resolveCharset(Charset preselect)
  {
    if (charsetCombo == null) {
      return preselect != null ? preselect : FormModel.defaultCharset();
    }
    return AwtEventHooks.wrap(charsetCombo).resolve(preselect);
  }

  /** Returns the selected language index; -1 when absent or the leading entry is selected. */
  public int selectedLanguageIndex()
  {
    if (languageCombo == null) {
      return -1;
    }
    return languageCombo.getSelectedIndex() - 1;
  }

  /** Returns selected charset, or null when no charset combo exists. */
  public Charset selectedCharset()
  {
    if (charsetCombo == null) {
      return null;
    }
    return AwtEventHooks.wrap(charsetCombo).selected();
  }

  /** Returns the action command of the active format choice. */
  public String selectedChoice()
  {
    return choiceGroup.getSelection().getActionCommand();
  }

  public boolean isBinaryChosen()
  {
    return binaryRadio.isSelected();
  }

  /** Sets charset selection and optional BOM flag. */
  public void setCharset(Charset charset, boolean writeBom)
  {
    this.charsetCombo.setSelectedItem(new CharsetEntry(charset));
    if (bomCheckBox != null) {
      bomCheckBox.setSelected(writeBom);
    }
  }

  /** Sets a filter by index; a negative index or 10 selects "all files". */
  public void setFilterIndex(int index)
  {
    FileFilter filter;
    if ((index < 0) || (index == 10)) {
      filter = getAcceptAllFileFilter();
    } else {
      filter = FileKindFilter.ofKind(index);
    }
    setFileFilter(filter);
  }

  /** Enables or disables choice radio buttons. */
  public void setChoiceEnabled(boolean enabled)
  {
    AwtEventHooks.setGroupEnabled(choiceGroup, enabled);
  }

  /** Selects a choice by its action command. */
  public void selectChoice(String command)
  {
    AwtEventHooks.select(choiceGroup, command);
  }

  public void setBinaryChosen(boolean binary)
  {
    if (binary) {
      this.binaryRadio.setSelected(true);
    } else {
      this.textRadio.setSelected(true);
    }
  }

  private void updateBomState()
  {
    if (bomCheckBox == null) {
      return;
    }
    if (!charsetCombo.isEnabled())
    {
      bomCheckBox.setEnabled(false);
      return;
    }
    Charset selected = AwtEventHooks.wrap(charsetCombo).resolve(null);
    bomCheckBox.setEnabled(CharsetRegistry.bomBytes(selected) != null);
  }

  /**
   * Selects the file with the given name in the current directory.
   */
  public void setSelectedFileName(String name)
  {
    setSelectedFile(new File(getCurrentDirectory(), name));
  }

  private static char[] decrypt(String encrypted)
  {
    char[] chars = encrypted.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 0x25));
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
          mask = 'p';
          break;
        case 1:
          mask = 'v';
          break;
        case 2:
          mask = '\036';
          break;
        case 3:
          mask = 'L';
          break;
        case 4:
          mask = 'j';
          break;
        case 5:
          mask = 'F';
          break;
        default:
          mask = '%';
          break;
      }
      src[i] = (char) (c ^ (seed ^ mask));
      i++;
    }
  }
}
