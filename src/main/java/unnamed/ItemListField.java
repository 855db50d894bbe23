/*
 * Edits a list stored as a single string, with items separated by File.pathSeparator; the form
 * reads and writes that string through the wrapped text field. The side button either appends
 * files picked in a chooser or opens a one-item-per-line editor. Both routes pass the text through
 * items, which splits it, trims each piece and drops blank ones before joining again.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A field of a settings form for a list of items (of files, when files is set), kept as one text with the
 * items joined by the path separator. Its button edits the list one item a line, or for files adds the
 * files chosen.
 */
@SuppressWarnings("serial")
class ItemListField extends JPanel implements FieldComponent {
    private final TextField text;

    ItemListField(Component owner, String name, boolean files, String title) {
        super(new BorderLayout(4, 0));
        text = new TextField(20, name);
        JButton edit = new JButton("...");
        edit.setToolTipText(title);
        edit.addActionListener(e -> {
            if (files) {
                addFiles(owner, title);
            } else {
                editItems(owner, title);
            }
        });
        add(text, BorderLayout.CENTER);
        add(edit, BorderLayout.EAST);
    }

    private void addFiles(Component owner, String title) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // Existing entries are kept and the chosen files are appended; duplicates are not removed,
        // so a file already listed and picked again appears twice.
        List<String> items = items(text.getText());
        for (File file : chooser.getSelectedFiles()) {
            items.add(file.getPath());
        }
        // Example with ':' as the separator: a field holding "a : :b" plus a chosen file c becomes
        // "a:b:c".
        text.setText(String.join(File.pathSeparator, items));
    }

    private void editItems(Component owner, String title) {
        // An empty field gives an empty area, because items drops the single blank piece that
        // split returns.
        JTextArea area = new JTextArea(String.join("\n", items(text.getText())), 10, 30);
        if (JOptionPane.showConfirmDialog(owner, new JScrollPane(area), title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            // Newlines become separators before splitting, so empty lines vanish and a line that
            // itself contains the separator turns into several items.
            text.setText(String.join(File.pathSeparator, items(area.getText().replace("\n", File.pathSeparator))));
        }
    }

    /** The items of a list text, without empty ones. */
    private static List<String> items(String list) {
        List<String> items = new ArrayList<>();
        // Pattern.quote makes the separator a literal, because split takes a regular expression.
        // isBlank is tested before trimming, so "  " is dropped while " a " becomes "a".
        for (String item : list.split(Pattern.quote(File.pathSeparator))) {
            if (!item.isBlank()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    @Override
    public Object getFieldValue() {
        return text.getText();
    }

    @Override
    public void setEditable(boolean editable) {
        text.setEditable(editable);
    }

    @Override
    public void applyValue(Object value) {
        text.applyValue(value);
    }
}
