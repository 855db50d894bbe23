/*
 * Puts a JFileChooser inside a dialog that getDialog builds on its first call, hiding the
 * chooser's own buttons and placing OK, Cancel and the optional pin, help button and message bar
 * below the content panel. The constructors only create the optional controls from the options, so
 * the layout, including contentPanel.finishLayout, happens once, in that first getDialog call. OK
 * goes through approve. approveSelection then adds a filter extension in save mode, records the
 * file in DirectoryHistory and hides the dialog unless it is pinned. Cancel and the close box both
 * end in cancelSelection.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * A file chooser that lives in its own dialog, below which sits a content panel for extra
 * controls and the dialog's own buttons. The dialog hides after a choice unless its pin is in;
 * a save chooser adds the file filter's extension to a name that has none of the filter's.
 */
public class BaseFileChooser extends JFileChooser {
    /**
     * Owner of the dialog and the component the dialog is centred on; may be null.
     */
    private final Component parent;
    private final ContentPanel contentPanel = new ContentPanel();
    private final JButton okButton = new JButton();
    private final JButton cancelButton = new JButton();
    /**
     * pin, helpButton and messageBar stay null unless their option was given; getDialog and
     * approveSelection test for that.
     */
    private JToggleButton pin;
    private JButton helpButton;
    private JLabel messageBar;
    /**
     * Null until getDialog first runs; approveSelection and cancelSelection only hide the dialog
     * once it exists.
     */
    private JDialog dialog;

    public BaseFileChooser(DialogType type, Component parent, String title, File defaultSelected) {
        this(type, parent, title, EnumSet.noneOf(ChooserOption.class), null, defaultSelected);
    }

    /**
     * @param type SAVE for a save chooser; any other type, or null, opens existing files
     * @param approveButtonText the text of the approve button, or null for the usual one
     * @param defaultSelected a directory to start in or a file to select, or null
     */
    public BaseFileChooser(DialogType type, Component parent, String title, EnumSet<ChooserOption> options,
            String approveButtonText, File defaultSelected) {
        this.parent = parent;
        setDialogType(type == DialogType.SAVE ? SAVE_DIALOG : OPEN_DIALOG);
        setDialogTitle(title);
        setApproveButtonText(approveButtonText);
        // isDirectory is false for a name that does not exist yet, so such a name is preselected
        // as a file.
        if (defaultSelected != null && defaultSelected.isDirectory()) {
            setCurrentDirectory(defaultSelected);
        } else if (defaultSelected != null) {
            setSelectedFile(defaultSelected);
        }
        if (options != null && options.contains(ChooserOption.STAYUP_PIN)) {
            // The pin starts pressed, so by default the dialog stays open after a choice until the
            // user releases it.
            pin = new JToggleButton(new PinIcon(false), true);
            pin.setSelectedIcon(new PinIcon(true));
        }
        if (options != null && options.contains(ChooserOption.HELP_BUTTON)) {
            helpButton = new JButton("Help");
            // The help text is built at each click, so controls added to the content panel later
            // are listed too.
            helpButton.addActionListener(e -> OptionDialog.showInformation(this, describeControls()));
        }
        if (options != null && options.contains(ChooserOption.SHOW_MESSAGE_BAR)) {
            messageBar = new JLabel(" ");
            messageBar.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
            // Every change of the selected file rewrites the bar; a directory or no file gives a
            // blank line.
            addPropertyChangeListener(SELECTED_FILE_CHANGED_PROPERTY, e -> messageBar.setText(describe(getSelectedFile())));
        }
        // OK runs approve; Cancel uses the chooser's own cancelSelection, which also hides the
        // dialog.
        okButton.addActionListener(this::approve);
        cancelButton.addActionListener(e -> cancelSelection());
    }

    /**
     * A chooser with its own accessible name and description, approve button mnemonic and tip,
     * and the choice of several files.
     */
    public BaseFileChooser(Component parent, DialogType type, String name, EnumSet<ChooserOption> options,
            String approveButtonText, String description, char mnemonic, String tip, String dialogTitle,
            boolean multiSelection, File defaultSelected) {
        this(type, parent, dialogTitle, options, approveButtonText, defaultSelected);
        getAccessibleContext().setAccessibleName(name);
        getAccessibleContext().setAccessibleDescription(description);
        setApproveButtonMnemonic(mnemonic);
        setApproveButtonToolTipText(tip);
        setMultiSelectionEnabled(multiSelection);
    }

    /** The panel below the file list where callers add their own controls. */
    public ContentPanel getContentPanel() {
        return contentPanel;
    }

    public void setOkEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
    }

    /** The edge of file icons: that of the look and feel's file icon. */
    protected int getIconStyle() {
        Icon icon = UIManager.getIcon("FileView.fileIcon");
        // 16 when the look and feel has no file icon.
        return icon != null ? icon.getIconHeight() : 16;
    }

    /**
     * The extensions (with their dots) that the filter accepts, followed by the one a save
     * chooser adds to names that have none of them; empty when the filter has no extensions.
     */
    protected List<String> getFilterExtensions(FileFilter fileFilter) {
        List<String> extensions = new ArrayList<>();
        if (fileFilter instanceof ExtensionFileFilter2) {
            extensions.add(((ExtensionFileFilter2) fileFilter).getExtension());
        } else if (fileFilter instanceof FileNameExtensionFilter) {
            for (String extension : ((FileNameExtensionFilter) fileFilter).getExtensions()) {
                extensions.add("." + extension);
            }
        }
        if (!extensions.isEmpty()) {
            // The first extension is repeated at the end as the one to add: a
            // FileNameExtensionFilter for txt and text gives .txt, .text, .txt.
            extensions.add(extensions.get(0));
        }
        return extensions;
    }

    /** The dialog holding the chooser, made on first request. */
    public JDialog getDialog() {
        if (dialog == null) {
            // With no parent the dialog has no owner.
            Window owner = parent == null || parent instanceof Window ? (Window) parent
                    : SwingUtilities.getWindowAncestor(parent);
            dialog = new JDialog(owner, getDialogTitle());
            // The close box does nothing by itself; the listener routes it to cancelSelection, so
            // it acts like Cancel.
            dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    cancelSelection();
                }
            });
            // The chooser's built-in approve and cancel buttons are hidden in favour of okButton
            // and cancelButton below.
            setControlButtonsAreShown(false);
            contentPanel.finishLayout();
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
            if (pin != null) {
                buttons.add(pin);
            }
            if (helpButton != null) {
                buttons.add(helpButton);
            }
            buttons.add(okButton);
            buttons.add(cancelButton);
            JPanel south = new JPanel(new BorderLayout());
            south.add(contentPanel, BorderLayout.NORTH);
            if (messageBar != null) {
                south.add(messageBar, BorderLayout.CENTER);
            }
            south.add(buttons, BorderLayout.SOUTH);
            dialog.add(this, BorderLayout.CENTER);
            dialog.add(south, BorderLayout.SOUTH);
            // Enter in the dialog presses OK.
            dialog.getRootPane().setDefaultButton(okButton);
            dialog.pack();
            // With a null parent the dialog is centred on the screen.
            dialog.setLocationRelativeTo(parent);
        }
        return dialog;
    }

    /** The texts of the controls below the file list, one a line, each with its tip if it has one. */
    private String describeControls() {
        StringBuilder help = new StringBuilder(getDialogTitle() != null ? getDialogTitle() + "\n" : "");
        for (java.awt.Component c : contentPanel.getComponents()) {
            // Only labels and buttons count; other components and blank texts are skipped.
            String text = c instanceof JLabel label ? label.getText()
                    : c instanceof javax.swing.AbstractButton button ? button.getText() : null;
            if (text != null && !text.isEmpty()) {
                // JLabel and AbstractButton both extend JComponent, so this cast holds for every
                // component that gets here.
                String tip = ((javax.swing.JComponent) c).getToolTipText();
                help.append(text).append(tip != null ? ": " + tip : "").append('\n');
            }
        }
        return help.toString();
    }

    /** Puts the filter of all files after the filters added so far. */
    public void prepareFilters() {
        FileFilter all = getAcceptAllFileFilter();
        // Removing and adding again moves the filter to the end of the list; call this after
        // adding the other filters.
        removeChoosableFileFilter(all);
        addChoosableFileFilter(all);
    }

    /** Shows the dialog (with the current title and approve button) or hides it. */
    public void setDialogVisible(boolean visible) {
        JDialog d = getDialog();
        if (visible) {
            d.setTitle(getDialogTitle());
            // The button texts are read again at every show, so a title, approve text, mnemonic or
            // tip set since the last show takes effect.
            okButton.setText(getUI().getApproveButtonText(this));
            okButton.setMnemonic(getApproveButtonMnemonic());
            okButton.setToolTipText(getApproveButtonToolTipText());
            // The cancel text comes from the look and feel's resources in the chooser's locale.
            cancelButton.setText(UIManager.getString("FileChooser.cancelButtonText", getLocale()));
        }
        d.setVisible(visible);
    }

    /** Runs the look and feel's approve step, which first takes the typed file name. */
    private void approve(ActionEvent event) {
        // Other look and feels approve whatever selection is already set.
        if (getUI() instanceof BasicFileChooserUI) {
            ((BasicFileChooserUI) getUI()).getApproveSelectionAction().actionPerformed(event);
        } else {
            approveSelection();
        }
    }

    @Override
    public void approveSelection() {
        File file = getSelectedFile();
        // Without a selected file nothing is extended or recorded, but the approval still goes
        // through.
        if (file != null) {
            if (getDialogType() == SAVE_DIALOG) {
                // In save mode a name without a filter extension gets one: with a txt filter,
                // report becomes report.txt while notes.txt stays as it is.
                file = withExtension(file, getFilterExtensions(getFileFilter()));
                // The extended file replaces the selection, so getSelectedFile returns it after
                // approval.
                setSelectedFile(file);
            }
            DirectoryHistory.record(file);
        }
        // super fires the approve action to listeners once the selection is final.
        super.approveSelection();
        // A pressed pin keeps the dialog open for further choices.
        if (dialog != null && (pin == null || !pin.isSelected())) {
            dialog.setVisible(false);
        }
    }

    @Override
    public void cancelSelection() {
        // The cancel event is fired before the dialog is hidden.
        super.cancelSelection();
        if (dialog != null) {
            dialog.setVisible(false);
        }
    }

    /** The file, or the file with the last of the extensions added when its name ends in none of the others. */
    static File withExtension(File file, List<String> extensions) {
        // The last entry is the one to add, so the loop stops before it; an empty list skips the
        // loop and the file comes back unchanged.
        for (int i = 0; i < extensions.size() - 1; i++) {
            if (FileNameUtils.matches(file.getName(), extensions.get(i))) {
                return file;
            }
        }
        // E.g. with .txt, .text, .txt, a file named report becomes report.txt.
        return extensions.isEmpty() ? file : new File(file.getPath() + extensions.get(extensions.size() - 1));
    }

    /** The size and date of a file for the message bar; blank without a file. */
    private static String describe(File file) {
        if (file == null || !file.isFile()) {
            // A single space rather than an empty text, so the bar keeps the height of one line.
            return " ";
        }
        // %,d groups the digits by locale, e.g. 1234567 as 1,234,567; %tF and %<tR print the same
        // lastModified time as year-month-day and hours:minutes.
        return String.format("%s: %,d bytes, %tF %<tR", file.getName(), file.length(), file.lastModified());
    }
}
