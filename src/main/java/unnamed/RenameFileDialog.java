package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public final class RenameFileDialog extends SolsaVoDialog {
  private JTextField nameField;
  private final Project item;

  private RenameFileDialog(Window parent, Project item) {
    super(parent, true);
    this.item = item;
    buildUi();
  }

  public static void show(Component invoker, Project item) {
    Window w = AwtEventHooks.getWindow(invoker);

    RenameFileDialog dlg;
    if (w instanceof JFrame) {
      dlg = new RenameFileDialog(w, item);
    } else if (w instanceof JDialog) {
      dlg = new RenameFileDialog(w, item);
    } else {
      dlg = new RenameFileDialog(null, item);
    }

    dlg.setLocationRelativeTo(invoker);
    dlg.setVisible(true);
  }

  private void handleAction(ActionEvent e) {
    String actionCommand = e.getActionCommand();
    if (actionCommand.equals(strings[0])) {
      String name = nameField.getText();
      if (!name.matches(strings[11])) {
        OptionDialog.showError(this, strings[1]);
        return;
      }

      File oldFile = item.getProjectFile();
      File parent = oldFile.getParentFile();
      if (parent == null) {
        OptionDialog.showError(this, strings[2]);
        return;
      }

      // Build the target path.
      File test = new File(parent, name + Project.getExtension());
      if (!item.saveAs(test, this)) {
        return;
      }

      if (!FileUtil.sameCanonicalPath(oldFile, item.getProjectFile())) {
        // Delete the old file.
        if (!oldFile.delete()) {
          OptionDialog.showWarning(this, strings[10] + oldFile.getAbsolutePath() + strings[9]);
        } else {
          FileEvents.fileDeleted(oldFile);
        }
      }

      dispose();

    } else if (actionCommand.equals(strings[4])) {
      dispose();
    }
  }

  private void buildUi() {
    setTitle(strings[6]);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    ContentPanel cp = new ContentPanel();
    getContentPane().add(cp);

    // Build the message from the project name.
    String oldName = item.getName();
    String message = strings[8] + oldName + strings[5];
    cp.addLabel(message, 34305);

    // Name
    nameField = new TextInputField(strings[3]);
    cp.add(nameField, 3);

    // Buttons

    cp.addButtonBar(strings[7], strings[12], 515, e -> handleAction(e));

    cp.finishLayout();
    pack();
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x4d;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 3;
          break;
        case 1:
          mask = 90;
          break;
        case 2:
          mask = 103;
          break;
        case 3:
          mask = 35;
          break;
        case 4:
          mask = 50;
          break;
        case 5:
          mask = 50;
          break;
        default:
          mask = 77;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  private static final String[] strings;

  static {
    String[] decoded = new String[13];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0002';
    int position = -1;
    int key = 22;
    boolean lastPart = false;
    while (true) {
      position++;
      String chunk = packed.substring(position, position + chunkLength);
      decoded[count++] = decode(key, toChars(chunk));
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      // Continue with the second packed block.
      packed = "";
      packedLength = "".length();
      chunkLength = '\n';
      position = -1;
      key = 11;
      lastPart = true;
    }
    strings = decoded;
  }
}
