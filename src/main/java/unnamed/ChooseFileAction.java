/*
 * Shows a modal chooser for a file or a directory and returns the selection, or null when the
 * dialog closes without approval. The chooser, its extension filter and its listener are built on
 * the first call and reused, so later calls keep the state the chooser had. Each call resets the
 * filter, title, selection mode and approved flag before showing the dialog. The dialog is modal,
 * so setDialogVisible(true) returns only after it closes.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.EnumSet;

import javax.swing.JFileChooser;

/**
 * Lets the user pick a file or directory through a lazily created, reused chooser.
 */
public class ChooseFileAction implements FileChooserProvider {

  private DecoratedFileChooser chooser;
  private ExtensionFileFilter extFilter;
  /**
   * Set false before each showing and set true only by the listener, then read once the modal
   * dialog returns.
   */
  private boolean approved;

  @Override
  public File chooseFile(Component parent, String title, FileMode mode) {
    if (chooser == null) {
      chooser = new DecoratedFileChooser(DialogType.CHOOSE, parent, title, EnumSet.noneOf(ChooserOption.class), null);
      extFilter = new ExtensionFileFilter(strings[2]);
      chooser.getDialog().setModal(true);
      // Runs only on the first call, so later showings open wherever the reused chooser was left.
      chooser.setCurrentDirectory(DirectoryHistory.getLastDirectory());
      chooser.addActionListener(ev -> {
        // Only the action command held in strings[1] counts as approval; any other command leaves
        // approved false.
        if (ev.getActionCommand().equals(strings[1])) {
          approved = true;
          chooser.setDialogVisible(false);
        }
      });
    }
    // filter, title and mode follow each call
    if (mode != FileMode.DIRECTORY) {
      chooser.addChoosableFileFilter(extFilter);
      chooser.setFileFilter(extFilter);
    } else {
      // Directory mode takes the filter off; the next file-mode call adds it back and selects it
      // again.
      chooser.removeChoosableFileFilter(extFilter);
    }
    chooser.setDialogTitle(strings[0] + title);
    chooser.setFileSelectionMode(mode == FileMode.DIRECTORY ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
    // Without this reset, a cancel after an earlier approval would still return the chooser's
    // selected file.
    approved = false;
    chooser.setDialogVisible(true);
    if (! approved) {
      return null;
    }
    return chooser.getSelectedFile();
  }
  
  private static final String[] strings;

  // Strings are stored packed, each part prefixed by its length.
  static {
    final String[] decoded = new String[3];
    int count = 0;
    final String packed = "";
    final int packedLength = packed.length();
    char partLength = 7;
    int pos = -1;
    do {
      pos++;
      final String key = packed.substring(pos, pos + partLength);

      final int keyOffset = 6;
      final char keyChars[] = key.toCharArray();

      // A single character is masked once more
      if (keyChars.length < 2) {
        keyChars[0] = (char)(keyChars[0] ^ 0x56);
      }

      decoded[count] = doDecode(keyOffset, keyChars);
      count++;

      pos += partLength;
      if (pos >= packedLength) {
        break;
      }

      partLength = packed.charAt(pos);
    } while (true);

    strings = decoded;
  }

  private static String doDecode(int keyOffset, char[] keyChars) {
    char  c;      // decoded character
    int   cInt;   // for simple calculation
    
    int keyLen = keyChars.length;
    for (int i = 0; i < keyLen; i++) {
      c = keyChars[i];

      // The mask repeats every 7 characters and is combined with keyOffset before it is XORed into
      // the character; for example, i = 8 takes case 1.
      switch (i % 7) {
        case 0:  cInt  = 0x0b; break;
        case 1:  cInt  = 0x48; break;
        case 2:  cInt  = 0x13; break;
        case 3:  cInt  = 0x70; break;
        case 4:  cInt  = 0x53; break;
        case 5:  cInt  = 0x79; break;
        default: cInt  = 0x56; break;
      }

      cInt ^= keyOffset;
      cInt ^= c;
      c = (char)cInt; 
    
      keyChars[i] = c;
    }
    
    // Result string as intern string
    final String res = new String(keyChars).intern();
    return res;
  }
}
