package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

class EntryEditDialog2 extends SolsaVoDialog implements ActionListener {
    final BookmarkManager manager;

    private JTextField nameField;
    private JTextField pathField;
    private MenuEntry entry;

    EntryEditDialog2(BookmarkManager manager, Dialog dialog) {
        super(dialog, true);
        this.manager = manager;
        buildUi();
    }

    EntryEditDialog2(BookmarkManager manager, Frame frame) {
        super(frame, true);
        this.manager = manager;
        buildUi();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String action = event.getActionCommand();
        if (action.equals(strings[1])) {
            String newName = nameField.getText();
            String prefix = manager.prefix;
            if (newName.isEmpty()) {
                OptionDialog.showError(this, prefix + strings[19]);
                return;
            }
            String newPath = pathField.getText();
            if (newPath.isEmpty()) {
                String msg = manager.mode == FileMode.URI
                        ? strings[13]
                        : strings[15];
                OptionDialog.showError(this, msg + strings[3]);
                return;
            }
            if (manager.mode == FileMode.URI) {
                URI uri;
                try {
                    uri = new URI(newPath);
                } catch (URISyntaxException e) {
                    String msg = ExceptionMessages.messageOf(e);
                    OptionDialog.showError(this, strings[6] + msg);
                    return;
                }
                newPath = uri.toString();
            }
            if (manager.mode == FileMode.DIRECTORY) {
                File directory = new File(newPath);
                if (!directory.isDirectory()) {
                    if (directory.exists()) {
                        OptionDialog.showError(this, newPath + strings[17]);
                    } else {
                        OptionDialog.showError(this, newPath + strings[4]);
                    }
                    return;
                }
            }
            int size = manager.model.getSize();
            for (int i = 0; i < size; i++) {
                MenuEntry existing = manager.model.get(i);
                if (existing == entry) continue;
                if (existing.getName().equals(newName)) {
                    OptionDialog.showError(this, strings[11] + newName + strings[10]);
                    return;
                }
            }
            if (manager.mode == FileMode.URI)
                newPath = "" + newPath;
            if (entry == null) {
                manager.model.addElement(new MenuEntry(newName, newPath));
            } else {
                manager.model.set(manager.model.indexOf(entry), new MenuEntry(newName, newPath));
            }
            setVisible(false);
        } else if (action.equals(strings[5])) {
            setVisible(false);
        } else if (action.equals(strings[7])) {
            File file = manager.chooser.chooseFile(this, manager.chooserTitle, manager.mode);
            if (file != null) {
                setPathFromFile(file);
            }
        }

    }

    public void loadEntry(MenuEntry entry) {
        setTitle(strings[0] + this.manager.title);
        this.entry = entry;

        nameField.setText(entry == null ? "" : entry.getName());
        String path = "";
        if (entry != null) {
            // strip leading digits
            int i = 0;
            String text = entry.path;

            for (int size = text.length(); i < size; i++) {
                char c = text.charAt(i);
                if (c < '0' || c > '9') break;
            }
            if (i > 0) {
                path = text.substring(i);
            } else {
                path = text;
            }
        }
        pathField.setText(path);
        pack();
    }

    public void loadValues(String name, String path) {
        setTitle(strings[18] + this.manager.title);
        this.entry = null;

        nameField.setText(name);
        pathField.setText(path);
        pack();
    }

    private void setPathFromFile(File file) {
        if (manager.mode == FileMode.URI) {
            pathField.setText(file.toURI().toString());
        } else {
            pathField.setText(file.getAbsolutePath());
        }
    }

    //=================================================================================================================

    private void buildUi() {
        ContentPanel panel = new ContentPanel();
        getContentPane().add(panel);

        String nameLabel = manager.prefix + strings[16];
        panel.addLabel(nameLabel, 34305);
        nameField = new TextInputField(30, nameLabel);
        panel.add(nameField, 3);

        String pathLabel;
        if (manager.mode == FileMode.URI) {
            pathLabel = strings[14];
        } else {
            pathLabel = strings[8];
        }
        panel.addLabel(pathLabel, 34305);
        pathField = new PathInputField(pathLabel);
        panel.add(pathField, 290);

        panel.addButton(strings[2], 129, this);
        panel.addSpacing(0x61);
        panel.addButtonBar(strings[9], strings[12],
                515, this);
        panel.finishLayout();

    }

    private static final String[] strings;

    // Decodes the packed string table, one length-prefixed chunk at a time.
    static {
        String[] table = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0005';
        int pos = -1;
        outer:
        while (true) {
            int key = 112;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int part = -1;
            while (true) {
                String decoded = decodeString(key, prepareChars(chunk));
                switch (part) {
                    case 0:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = table;
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0004';
                        pos = -1;
                        break;
                }
                key = 74;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                part = 0;
            }
        }
    }

    private static String decodeString(int key, char[] chars) {
        for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'n';
        }
        return chars;
    }

}
