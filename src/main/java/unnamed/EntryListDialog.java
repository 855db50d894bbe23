package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;

import solsavo.tool.SolsaVoDialog;

public class EntryListDialog extends SolsaVoDialog implements ActionListener {
    final BookmarkManager manager;

    private JList<MenuEntry> list;
    private ButtonBar buttons;
    private EntryEditDialog2 editor;

    public EntryListDialog(BookmarkManager manager, Window toolDialog) {
        super(toolDialog);
        this.manager = manager;
        buildUi();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String action = event.getActionCommand();
        if (action.equals(strings[6])) {
            manager.close();
            dispose();
        } else if (action.equals(strings[3])) {
            showEditor(null, null, null);
        } else if (action.equals(strings[5])) {
            int index = list.getSelectedIndex();
            if (editor == null) {
                editor = new EntryEditDialog2(manager, this);
            }
            editor.loadEntry(manager.model.getElementAt(index));
            editor.setLocationRelativeTo(this);
            editor.setVisible(true);
        } else if (action.equals(strings[8])) {
            int index = list.getSelectedIndex();
            MenuEntry entry = manager.model.getElementAt(index);
            int result = OptionDialog.askQuestion(this, strings[4] + entry + strings[0],
                    strings[10], strings[11], strings[6]).getOptionIndex();
            if (result != 0) {
                return;
            }
            manager.model.remove(index);
        } else if (action.equals(strings[2])) {
            Object[] objects = manager.model.toArray();
            Arrays.sort(objects, (Object o1, Object o2) -> {
                MenuEntry entry1 = (MenuEntry) o1;
                MenuEntry entry2 = (MenuEntry) o2;
                int byName = FileNameUtils.compareNames(entry1.name, entry2.name);
                if (byName != 0) {
                    return byName;
                }
                return entry1.path.compareTo(entry2.path);
            });
            for (int i = 0; i < objects.length; i++) {
                manager.model.set(i, (MenuEntry) objects[i]);
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        manager.listDialog = null;
    }

    public void showEditor(Component startComponent, String name, String path) {
        if (editor == null) {
            editor = new EntryEditDialog2(manager, this);
        }
        editor.loadValues(name, path);
        if (startComponent != null && !this.isVisible()) {
            editor.setLocationRelativeTo(startComponent);
        } else {
            editor.setLocationRelativeTo(this);
        }
        editor.setVisible(true);
    }

    //=================================================================================================================

    private void buildUi() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new DialogWindowListener(this));
        setTitle(manager.title + "");

        ContentPanel panel = new ContentPanel();
        getContentPane().add(panel);

        list = new ListView<>(manager.title + "");
        list.setModel(manager.model);
        manager.model.setSize(manager.items.size());
        for (int i = 0; i < manager.items.size(); i++) {
            manager.model.set(i, manager.items.get(i));
        }
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(this::onSelectionChanged);
        panel.addComponent(new ListButton(list,
                        15, 1),
                542, 3);

        buttons = panel.addButtonBar(strings[12], 1, this,
                16913);
        panel.addButtonBar(strings[7], strings[6], 515, this);
        panel.finishLayout();

        pack();
        setButtonsEnabled(false);
    }

    private void setButtonsEnabled(boolean enabled) {
        buttons.setAllEnabled(enabled);
        buttons.getButton(strings[1]).setEnabled(true);
        buttons.getButton(strings[9]).setEnabled(true);
    }

    private void onSelectionChanged(ListSelectionEvent event) {
        if (event.getValueIsAdjusting()) return;
        int index = list.getSelectedIndex();
        setButtonsEnabled(index != -1);
    }

    private static final String[] strings;

    // Decodes the packed string table, one length-prefixed chunk at a time.
    static {
        String[] table = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0003';
        int pos = -1;
        outer:
        while (true) {
            int key = 15;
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
                        packedLength = ""
                                .length();
                        chunkLength = '\t';
                        pos = -1;
                        break;
                }
                key = 6;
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
                    mask = 90;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'y';
        }
        return chars;
    }
}
