/*
 * Pairs a text field with a button that opens a JFileChooser, which starts in the base directory
 * on the file the text names; an approved choice is written back through setFilePath. getPathValue
 * reads the text as a File, resolving relative text against the base directory, so the base
 * directory should be set before either is used.
 */
package unnamed;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A text field for a file path with a button that chooses the file; paths may be relative to a base directory. */
public class FileChooserField extends JPanel {
    private static final long serialVersionUID = 1L;
    /** Modes: a new file to write, an existing file, a directory. */
    public static final int NEW_FILE = 0, EXISTING_FILE = 1, DIRECTORY = 2;

    private final JTextField field = new JTextField(30);
    private final int mode;
    private final boolean relative;
    private File baseDirectory;

    public FileChooserField(String accessibleName) {
        this(accessibleName, NEW_FILE);
    }

    public FileChooserField(String accessibleName, int mode) {
        this(accessibleName, mode, false);
    }

    /**
     * @param mode NEW_FILE, EXISTING_FILE or DIRECTORY
     * @param relative whether a chosen file below the base directory is shown relative to it
     */
    public FileChooserField(String accessibleName, int mode, boolean relative) {
        super(new BorderLayout(4, 0));
        this.mode = mode;
        this.relative = relative;
        field.getAccessibleContext().setAccessibleName(accessibleName);
        JButton browse = new JButton("...");
        browse.setToolTipText(accessibleName);
        browse.addActionListener(e -> choose());
        add(field, BorderLayout.CENTER);
        add(browse, BorderLayout.EAST);
    }

    private void choose() {
        // A null base directory makes JFileChooser start in the user's default directory.
        JFileChooser chooser = new JFileChooser(baseDirectory);
        // NEW_FILE and EXISTING_FILE both allow only files; whether the file exists is not checked
        // here.
        chooser.setFileSelectionMode(mode == DIRECTORY ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        File current = getPathValue();
        if (current != null) {
            chooser.setSelectedFile(current);
        }
        int answer = mode == NEW_FILE ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        if (answer == JFileChooser.APPROVE_OPTION) {
            // The absolute path is passed on so setFilePath alone decides whether the field shows
            // it relative.
            setFilePath(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    public void setBaseDirectory(File directory) {
        baseDirectory = directory;
    }

    public File getBaseDirectory() {
        return baseDirectory;
    }

    public String getFieldText() {
        return field.getText();
    }

    public void setFieldText(String text) {
        field.setText(text);
    }

    /** Shows an absolute path, relative to the base directory if the field is relative and the file lies below it. */
    public void setFilePath(String absolutePath) {
        // The trailing separator keeps a sibling such as /a/bc from matching base /a/b and strips
        // the separator from the result; e.g. base /home/p and /home/p/src/A.java show as
        // src/A.java, while the base itself stays absolute.
        String base = baseDirectory == null ? null : baseDirectory.getAbsolutePath() + File.separator;
        field.setText(relative && base != null && absolutePath.startsWith(base)
                ? absolutePath.substring(base.length()) : absolutePath);
    }

    /** The file the text names, resolved against the base directory; null if the text is blank. */
    public File getPathValue() {
        // Trimmed, so a text of only spaces counts as blank.
        String text = field.getText().trim();
        if (text.isEmpty()) {
            return null;
        }
        File file = new File(text);
        return file.isAbsolute() || baseDirectory == null ? file : new File(baseDirectory, text);
    }
}
