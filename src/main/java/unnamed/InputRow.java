package unnamed;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * One row of a {@link RowPanel}: a text field and a tree, added and removed as a pair. Entering
 * text in the last row adds a new row below it; emptying any other row removes that row.
 */
class InputRow {
    /** The panel that owns this row's field and tree. */
    final RowPanel owner;

    private final JTextField inputField;
    ItemTree tree;
    /** Last committed text, used to skip a commit when nothing changed. */
    private String lastText;
    private final ItemSelectionListener selectionListener;

    InputRow(RowPanel owner) {
        this.owner = owner;
        this.selectionListener = item -> SwingUtilities.invokeLater(() -> {
            tree.setModel(new ItemModel<Item>(item, null, true, false));
            tree.refreshView();
        });

        inputField = new RowTextField(this, strings[0], owner);
        tree = new ItemTree(true, false, strings[1]);
        tree.setModel(new ItemModel<Item>(null, null, true, false));
        if (owner.listener != null) {
            tree.setListener(owner.listener);
        }
        tree.addTreeSelectionListener(owner.treeListener);
        owner.add(inputField);
        owner.add(tree);

        // Enter commits the field's text.
        inputField.addActionListener(e -> commit(false));

        inputField.addFocusListener(new RowFocusListener(this, owner));

        owner.revalidate();
    }

    /**
     * Applies the field's text; unless forced, nothing happens when it has not changed since the
     * last commit. An empty field resets the tree of the last row or removes any other row. A
     * non-empty field is passed to the panel's listener, and a new row is added after the last
     * one.
     */
    private void commit(boolean force) {
        String value = inputField.getText();
        if (!force && value.equals(lastText)) {
            return;
        }
        if (owner.listener != null) {
            owner.listener.onRootChanged((Listener) tree.getModel().getRoot());
        }
        lastText = value;
        if (value.isEmpty()) {
            boolean isTrailing = (this ==
                    owner.rows.get(owner.rows.size() - 1));
            if (isTrailing) {
                tree.setModel(new ItemModel<Item>(null, null, true, false));
                return;
            }
            tree.setScheduler(null);
            owner.remove(inputField);
            owner.remove(tree);
            owner.rows.remove(this);
            owner.revalidate();
        } else {
            if (owner.listener != null) {
                owner.listener.onTextChanged(value, selectionListener);
            }
            boolean isTrailing = (this ==
                    owner.rows.get(owner.rows.size() - 1));
            if (isTrailing) {
                owner.rows.add(new InputRow(owner));
            }
        }
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\n';
        int pos = -1;
        while (true) {
            pos++;
            String value = decrypt(108, toDecodeKey(packed.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    private static char[] toDecodeKey(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= 5;
        }
        return buf;
    }

    private static String decrypt(int key, char[] buf) {
        for (int i = 0; i < buf.length; i++) {
            int m;
            switch (i % 7) {
                case 0:
                    m = 43;
                    break;
                case 1:
                    m = 126;
                    break;
                case 2:
                    m = 25;
                    break;
                case 3:
                    m = 75;
                    break;
                case 4:
                    m = 8;
                    break;
                case 5:
                    m = 50;
                    break;
                default:
                    m = 5;
                    break;
            }
            buf[i] = (char) (buf[i] ^ (key ^ m));
        }
        return new String(buf).intern();
    }
}
