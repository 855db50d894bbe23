package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * A window that shows a text file for editing (the menu shortcut with S saves it). The open
 * files of the program are kept by file, so that others can find, reload, save and close them.
 */
public final class TextFileWindow extends JFrame {
    private static final long serialVersionUID = 1L;
    private static final Map<File, TextFileWindow> openFiles = new LinkedHashMap<>();
    /** The window that was active last, or null. */
    private static TextFileWindow lastActive;

    final File file;
    private final Charset charset = Charset.defaultCharset();
    private final JTextArea area = new JTextArea();
    private boolean dirty;

    private TextFileWindow(File file, boolean readOnly, boolean wrapLines) {
        super(file.getName());
        this.file = file;
        area.setEditable(!readOnly);
        area.setLineWrap(wrapLines);
        new TokenColouring(area, FilterRegistry.highlighterFor(file.getPath()));
        area.getDocument().addUndoableEditListener(e -> setDirty(true));
        area.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_S, AwtEventHooks.MENU_SHORTCUT_MASK), "save");
        area.getActionMap().put("save", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                save(TextFileWindow.this);
            }
        });
        add(new JScrollPane(area), BorderLayout.CENTER);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                lastActive = TextFileWindow.this;
            }

            @Override
            public void windowClosing(WindowEvent e) {
                if (!dirty || OptionDialog.confirmYesNo(TextFileWindow.this,
                        file.getName() + " has unsaved changes. Close it anyway?", "Close")) {
                    setOpen(false);
                }
            }
        });
        setSize(700, 500);
    }

    /**
     * The window of the file, opened (and its text read) if it is not yet.
     *
     * @return the window, or null if the file cannot be read (the user was told)
     */
    static TextFileWindow open(File file, Component parent, boolean readOnly, boolean wrapLines) {
        File key = file.getAbsoluteFile();
        TextFileWindow window = openFiles.get(key);
        if (window == null) {
            window = new TextFileWindow(key, readOnly, wrapLines);
            if (!window.read(parent)) {
                window.dispose();
                return null;
            }
            openFiles.put(key, window);
            window.setLocationRelativeTo(parent);
        }
        return window;
    }

    /** The open window of the file, or null. */
    public static TextFileWindow find(File file) {
        return openFiles.get(file.getAbsoluteFile());
    }

    /** The file of the window that was active last, or null. */
    static File getActiveFile() {
        return lastActive == null ? null : lastActive.file;
    }

    /** Whether an open file has unsaved changes. */
    static boolean hasUnsavedFiles() {
        for (TextFileWindow window : openFiles.values()) {
            if (window.dirty) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the open files that have changes.
     *
     * @param ask whether the user is asked first
     * @return whether all of them were saved
     */
    static boolean saveFiles(boolean ask) {
        List<TextFileWindow> changed = new ArrayList<>();
        for (TextFileWindow window : openFiles.values()) {
            if (window.dirty) {
                changed.add(window);
            }
        }
        if (changed.isEmpty()) {
            return true;
        }
        if (ask && !OptionDialog.confirmYesNo(changed.get(0), changed.size() + " files have unsaved changes. Save them?",
                "Save")) {
            return false;
        }
        boolean saved = true;
        for (TextFileWindow window : changed) {
            saved &= window.save(window);
        }
        return saved;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** The text area of the window, for tools that follow or mark its text (the line chart). */
    JTextArea getTextArea() {
        return area;
    }

    /** Reads the file again after another program changed it; a window with unsaved changes keeps them. */
    void refresh() {
        if (!dirty) {
            read(this);
        }
    }

    /** Closes the window (without saving) when open is false; shows it otherwise. */
    void setOpen(boolean open) {
        if (open) {
            setVisible(true);
            toFront();
            return;
        }
        openFiles.remove(file);
        if (lastActive == this) {
            lastActive = null;
        }
        dispose();
    }

    /** Writes the text to the file; tells the user at parent and returns false if that fails. */
    boolean save(Component parent) {
        try {
            Files.writeString(file.toPath(), area.getText(), charset);
        } catch (IOException e) {
            OptionDialog.showError(parent, file + ": " + e.getMessage());
            return false;
        }
        setDirty(false);
        return true;
    }

    private boolean read(Component parent) {
        try {
            area.setText(Files.readString(file.toPath(), charset));
        } catch (IOException | RuntimeException e) {
            OptionDialog.showError(parent, file + ": " + e.getMessage());
            return false;
        }
        area.setCaretPosition(0);
        setDirty(false);
        return true;
    }

    private void setDirty(boolean dirty) {
        this.dirty = dirty;
        setTitle(dirty ? "*" + file.getName() : file.getName());
    }
}
