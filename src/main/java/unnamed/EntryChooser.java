/*
 * Shows a dialog that lists file entries and returns the one the user picks, or null when a
 * cancelable dialog closes without approval. The two public methods differ only in whether the
 * dialog is placed next to a parent component or at a screen rectangle, and both go through
 * chooseEntryIn. Label, list, button and title texts come from a static string table that is
 * filled once at class load by XOR-decoding chunks. The choice is read after setVisible(true)
 * returns, from flags that the button handler and the double-click listener set.
 */
package unnamed;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import solsavo.tool.SolsaVoDialog;

public class EntryChooser {

  private static final String[] strings;
  // Decodes the string table, which is stored in two parts with different keys.
  static {
    String[] chunks = new String[7];
    String s="";
    int sLen = s.length();
    int i = -1;
    char stride = 18;
    int sig = 96;
    // Each pass skips one position and takes the next stride characters as a chunk, and the
    // character just after that chunk gives the next stride; when the first part runs out, the
    // loop restarts on the second part with stride 61 and sig 98, and it stops after finishing
    // that part.
    for(int idx = 0;;) {
      chunks[idx++] = decode(sig, prepareKey(s.substring(++i, (i = i + stride))));
      if(i < sLen) {
        stride = s.charAt(i);
        continue;
      }
      if(sig == 98)
        break;
      s="";
      sLen = s.length();
      i = -1;
      stride = 61;
      sig = 98;
    }
    strings = chunks;
  }

  public static FileEntry2 chooseEntry(
      List<? extends FileEntry2> entries, boolean cancelable, Component parent) {
    return chooseEntryIn(entries, cancelable, parent, null);
  }

  public static FileEntry2 chooseEntryAt(
      List<? extends FileEntry2> entries, boolean cancelable, Rectangle where) {
    return chooseEntryIn(entries, cancelable, null, where);
  }

  private static FileEntry2 chooseEntryIn(
      List<? extends FileEntry2> entries, boolean cancelable, Component parent, Rectangle where) {

    ContentPanel pnlMain = new ContentPanel();
    // Whether any entry is flagged changes only which heading text is shown.
    boolean hasFlaggedEntries = false;
    for (FileEntry2 fe : entries) {
      if (fe.getFlagged()) {
        hasFlaggedEntries = true;
        break;
      }
    }
    pnlMain.addLabel(
        hasFlaggedEntries ? strings[2] : strings[5],
        32769);

    DefaultListModel<FileEntry2> model = new DefaultListModel<FileEntry2>();
    JList<FileEntry2> entryList = new ListView<>(model, strings[1]);
    entryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Visible rows are capped at ten, so three entries show three rows and fifty entries show ten
    // with scrolling.
    entryList.setVisibleRowCount(Math.min(entries.size(), 10));
    for (FileEntry2 entry : entries) model.addElement(entry);
    entryList.setSelectedIndex(0);

    final SolsaVoDialog dlg;
    if (where != null) {
      dlg = SolsaVoDialog.createDialog(null, AwtEventHooks.configurationAt(where), true);
    } else {
      dlg = SolsaVoDialog.createDialog(parent, true);
    }
    // One-element arrays let the listener and the button lambda record results that this method
    // reads once the dialog is hidden.
    final boolean[] allowDblClick = new boolean[1];
    entryList.addMouseListener(
        new DoubleClickListener(allowDblClick, dlg));

    pnlMain.add(new JScrollPane(entryList), 31);
    dlg.setContentPane(pnlMain);

    String okLabel =
        cancelable
            ? strings[6]
            : strings[4];
    final boolean[] approved = new boolean[1];

    pnlMain.addButtonBar(
        okLabel,
        strings[3],
        515,
        e -> {
          // Only the button whose action command equals strings[3] counts as approval; the other
          // button just hides the dialog.
          if (strings[3].equals(e.getActionCommand())) {
            approved[0] = true;
          }
          dlg.setVisible(false);
        });
    pnlMain.finishLayout();

    dlg.setTitle(strings[0]);

    dlg.pack();
    if (where != null) {
      dlg.setLocationRelativeTo(where);
    } else {
      dlg.setLocationRelativeTo(parent);
    }
    dlg.setVisible(true);

    boolean accepted = true;

    // A non-cancelable dialog always yields an entry, while a cancelable one needs either the
    // approval button or a double click.
    if (cancelable && !approved[0] && !allowDblClick[0]) accepted = false;

    if (accepted) {
      FileEntry2 result = entryList.getSelectedValue();
      // Falls back to the first entry when the list has no selection.
      if (result == null) result = entries.get(0);
      return result;
    } else {
      return null;
    }
  }

  private static char[] prepareKey(final String raw) {
    final char[] r = raw.toCharArray();
    // Only single-character chunks get their first character flipped with 0x3 before decoding.
    r[0] ^= r.length < 2 ? 0x3 : 0x0;
    return r;
  }

  private static String decode(int sig, final char[] raw) {
    // Character i is XORed with sig and the (i % 7)-th of seven constants, so with sig 96
    // character 0 is XORed with 96 ^ 124.
    for(int i = 0, l = raw.length; i < l; i++)
      raw[i] ^= sig ^ (i % 7 == 0 ? 124 : i % 7 == 1 ? 57 : i % 7 == 2 ? 15 :
          i % 7 == 3 ? 83 : i % 7 == 4 ? 118 : i % 7 == 5 ? 117 : 3);
    return new String(raw).intern();
  }
}
