/*
 * Wraps a ChooserCombo, which holds the text and the history, beside a browse button. The text is
 * the one place the selection lives, read and written as a path, so typing and browsing both end
 * up there; getHistory and storeHistory go straight to the combo.
 */
package solsavo.tool;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * A box for a file path that remembers the paths chosen before, with a
 * button that picks the file in a file chooser. For tools.
 */
public class ComboFileChooser extends JPanel {
    private static final long serialVersionUID = 1L;
    private final ChooserCombo combo;
    private final int selectionMode;

    /**
     * @param history the paths chosen before, latest first
     * @param selectionMode {@link JFileChooser#FILES_ONLY}, {@link JFileChooser#DIRECTORIES_ONLY} or both
     * @param name the name for screen readers
     */
    public ComboFileChooser(String[] history, int selectionMode, String name) {
        super(new BorderLayout());
        this.selectionMode = selectionMode;
        // The combo starts with an empty item list and then receives the history.
        combo = new ChooserCombo(this, 20, 10, true, new String[0], name);
        combo.setHistoryItems(history);
        add(combo, BorderLayout.CENTER);
        JButton browse = new JButton("...");
        browse.addActionListener(e -> browse());
        add(browse, BorderLayout.LINE_END);
    }

    public void addActionListener(ActionListener listener) {
        combo.addActionListener(listener);
    }

    /** The chosen file, or null if the box is empty. */
    public File getSelectedFile() {
        // The text is trimmed, so blank text gives null and " a.txt " gives the file a.txt.
        String text = combo.getCurrentText().trim();
        return text.isEmpty() ? null : new File(text);
    }

    public void setSelectedFile(File file) {
        // A null file clears the text instead of passing null to the combo.
        combo.setSelectedItem(file == null ? "" : file.getPath());
    }

    /** The paths chosen before, latest first. */
    public String[] getHistory() {
        return combo.getItems();
    }

    /** Keeps the current path at the top of the history. */
    public void storeHistory() {
        combo.storeHistory();
    }

    private void browse() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(selectionMode);
        File current = getSelectedFile();
        // Opens the chooser at the current path when there is one.
        if (current != null) {
            chooser.setSelectedFile(current);
        }
        // A cancelled dialog leaves the text unchanged.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            setSelectedFile(chooser.getSelectedFile());
        }
    }
}
