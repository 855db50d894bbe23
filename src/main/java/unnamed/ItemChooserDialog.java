package unnamed;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import solsavo.tool.SolsaVoDialog;

public class ItemChooserDialog extends SolsaVoDialog {
  private DefaultListModel<Project> items;
  private JList<Project> itemList;
  private JCheckBox optionBox;
  private JButton okButton;
  private File baseFile;
  private Charset charset;

  private Project chosen;
  private boolean checkedFlag;

  public ItemChooserDialog(Window parent, File baseFile, Charset charset) {
    super(parent);
    init(baseFile, charset);
  }

  public Project getChosen() {
    return chosen;
  }

  public boolean isChecked() {
    return checkedFlag;
  }

  private void init(File baseFile, Charset charset) {
    this.baseFile = baseFile;
    this.charset = charset;

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setModal(true);
    setTitle(strings[10]);

    ContentPanel panel = new ContentPanel();
    getContentPane().add(panel);

    String absPath = this.baseFile.getAbsolutePath();
    panel.add(new HeaderLabel(strings[13] + absPath + strings[14]), 523);

    panel.addButtonBar(strings[3], null, 523, buttonListener);
    panel.addLabel(strings[8], 523);

    // Build project list.

    items = new DefaultListModel<Project>();
    itemList = new ListView<Project>(items, strings[4]);
    reloadItems();

    itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    itemList.addListSelectionListener(e -> {
      if (e.getValueIsAdjusting()) {
        return;
      }

      // Toggle OK button enabled-ness.
      okButton.setEnabled(itemList.getSelectedIndex() >= 0 && !Project.getOpenProjects().isEmpty());
    });

    panel.add(new JScrollPane(itemList), 31);

    optionBox = new JCheckBox(strings[1], true);
    panel.add(optionBox, 9);

    okButton = panel.addButtonBar(strings[2], null, 523, buttonListener).getButton(strings[0]);
    okButton.setEnabled(false);
  }

  private void reloadItems() {
    items.clear();

    for (Project item : Project.getOpenProjects()) {
      items.addElement(item);
    }
  }

  private final ActionListener buttonListener = e -> {
    String actionCommand = e.getActionCommand();
    if (actionCommand.equals(strings[5])) {
      dispose();
    } else if (actionCommand.equals(strings[6])) {
      Project selected = itemList.getSelectedValue();
      if (selected != null) {
        chosen = selected;
        checkedFlag = optionBox.isSelected();
        dispose();
      }
    } else if (actionCommand.equals(strings[12])) {
      openFile();
    } else if (actionCommand.equals(strings[11])) {
      browseFile();
    }
  };

  private void browseFile() {
    File dir = null;
    boolean newSubdir = false;

    String path = ProjectFileLocator.findPackageRoot(baseFile, charset);

    if (path != null) {
      if (path.endsWith(File.separator + strings[9])) {
        path = path.substring(0, path.length() - 4);
        newSubdir = true;
      }
      dir = new File(path);

    } else {
      dir = DirectoryHistory.getLastDirectory();
    }

    String name = baseFile.getName();
    int dot = name.lastIndexOf('.');
    if (dot > 0) {
      name = name.substring(0, dot);
    }

    final NewProjectDialog dialog = new NewProjectDialog(this, dir, false, newSubdir, false, name);
    dialog.setModal(true);
    dialog.pack();
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
    dialog.dispose();

    reloadItems();

    File file = dialog.getProjectFile();
    if (file != null) {
      Project item = Project.forFile(file);
      if (item == null) {
        item = Project.load(file);
      }
      if (item != null) {
        itemList.setSelectedValue(item, true);
        chosen = item;
        checkedFlag = optionBox.isSelected();
        dispose();
      }
    }
  }

  private void openFile() {
    File dir = baseFile != null ? baseFile : DirectoryHistory.getLastDirectory();
    final DecoratedFileChooser fc = new DecoratedFileChooser(DialogType.OPEN, this, null, dir);
    fc.getDialog();
    fc.addActionListener(e -> {
      if (e.getActionCommand().equals(strings[7])) {
        File f = fc.getSelectedFile();
        if (f == null) {
          return;
        }

        f = FileUtil.normalizeFile(f);
        ActionRouter router = ActionRouter.getInstance();
        if (router.openFile(f, fc.getDialog(), true, true, true, true, false)) {
          fc.setDialogVisible(false);
          reloadItems();

          Project item = Project.forFile(f);
          if (item == null) {
            return;
          }

          if (!item.containsFile(baseFile)) {
            itemList.setSelectedValue(item, true);
            chosen = item;
            checkedFlag = optionBox.isSelected();
          }

          dispose();
        }
      }
    });
    fc.getDialog().setModal(true);
    fc.setDialogVisible(true);
    fc.getDialog().dispose();
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 5;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 120;
          break;
        case 1:
          mask = 59;
          break;
        case 2:
          mask = 85;
          break;
        case 3:
          mask = 37;
          break;
        case 4:
          mask = 84;
          break;
        case 5:
          mask = 85;
          break;
        default:
          mask = 5;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  private static final String[] strings;

  static {
    String[] decoded = new String[15];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0003';
    int position = -1;
    int key = 3;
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
      chunkLength = '\u0006';
      position = -1;
      key = 106;
      lastPart = true;
    }
    strings = decoded;
  }
}
