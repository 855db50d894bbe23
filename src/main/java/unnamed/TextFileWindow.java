/*
 * Keeps one frame per absolute file path in a static map: open reads the file and registers the
 * window, setOpen(false) removes and disposes it, and find, hasUnsavedFiles and saveFiles walk the
 * map. Every edit reaches setDirty through the document's undoable edit listener, which updates
 * the title and locks an attached chart. Read and save clear the flag, unlock the chart and give
 * it fresh rows. While a chart is attached, viewport scrolls and caret moves are passed to it as
 * line ranges and selections. Line and column positions become text offsets through offsetOf,
 * which clamps them to the text.
 */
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
import javax.swing.text.BadLocationException;

/**
 * A window that shows a text file for editing (the menu shortcut with S saves it). The open
 * files of the program are kept by file, so that others can find, reload, save and close them.
 * It is the data source of its line chart: the chart follows the lines it shows and its selection,
 * marks the text of chosen rows, and is locked while the text has unsaved changes.
 */
public final class TextFileWindow extends JFrame {
    private static final long serialVersionUID = 1L;
    /**
     * Keyed by absolute file; insertion order is the order files were opened, which is also the
     * order saveFiles visits them.
     */
    private static final Map<File, TextFileWindow> openFiles = new LinkedHashMap<>();
    /** The window that was active last, or null. */
    private static TextFileWindow lastActive;

    /**
     * Always absolute, since the private constructor is only called from open with the map key.
     */
    final File file;
    /**
     * The platform default charset is used for both reading and writing.
     */
    private final Charset charset = Charset.defaultCharset();
    private final JTextArea area = new JTextArea();
    /**
     * Set by any undoable edit and cleared after a successful read or save; the title shows it as
     * a leading star.
     */
    private boolean dirty;
    /** The line chart of the window (Tools › Line Chart of a Text File), or null. */
    private SpectrogramFrame chart;

    private TextFileWindow(File file, boolean readOnly, boolean wrapLines) {
        super(file.getName());
        this.file = file;
        area.setEditable(!readOnly);
        area.setLineWrap(wrapLines);
        new TokenColouring(area, FilterRegistry.highlighterFor(file.getPath()));
        // Any undoable edit, including typing, marks the window changed. The setText in read also
        // fires such edits, which is why read clears the flag afterwards.
        area.getDocument().addUndoableEditListener(e -> setDirty(true));
        // Bound in the focused-window map, so the save key works wherever focus is in this frame.
        area.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_S, AwtEventHooks.MENU_SHORTCUT_MASK), "save");
        area.getActionMap().put("save", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                save(TextFileWindow.this);
            }
        });
        JScrollPane scroll = new JScrollPane(area);
        // Each scroll tells the chart the first and last visible line numbers.
        scroll.getViewport().addChangeListener(e -> {
            if (chart != null) {
                chart.refreshRange(getStartIndex(), getEndIndex());
            }
        });
        area.addCaretListener(e -> {
            if (chart != null) {
                // Dot and mark are ordered so the chart always gets a start at or before the end;
                // an empty selection clears the chart's mark.
                selectInChart(Math.min(e.getDot(), e.getMark()), Math.max(e.getDot(), e.getMark()));
            }
        });
        add(scroll, BorderLayout.CENTER);
        // Closing is left to the listener below, so a changed file closes only after the user
        // confirms; declining keeps the window open.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                // Tracked for getActiveFile and cleared again when this window closes.
                lastActive = TextFileWindow.this;
            }

            @Override
            public void windowClosing(WindowEvent e) {
                if (!dirty || OptionDialog.confirmYesNo(TextFileWindow.this,
                        file.getName() + " has unsaved changes. Close it anyway?", "Close")) {
                    // Closes without saving.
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
        // The absolute file is both the map key and the window's file, so a relative name and its
        // absolute form share a window.
        File key = file.getAbsoluteFile();
        TextFileWindow window = openFiles.get(key);
        if (window == null) {
            // The new window is not yet visible.
            window = new TextFileWindow(key, readOnly, wrapLines);
            // On a read failure the window is disposed and never enters the map, so a later open
            // tries the file again.
            if (!window.read(parent)) {
                window.dispose();
                return null;
            }
            openFiles.put(key, window);
            // Only a new window is placed. For a file already open, readOnly and wrapLines are
            // ignored and the existing window is returned as it is.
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
        // Collected first, so the count in the question is known before any save.
        List<TextFileWindow> changed = new ArrayList<>();
        for (TextFileWindow window : openFiles.values()) {
            if (window.dirty) {
                changed.add(window);
            }
        }
        if (changed.isEmpty()) {
            return true;
        }
        // The question is asked over the first changed window in opening order; declining returns
        // false without saving any file.
        if (ask && !OptionDialog.confirmYesNo(changed.get(0), changed.size() + " files have unsaved changes. Save them?",
                "Save")) {
            return false;
        }
        boolean saved = true;
        for (TextFileWindow window : changed) {
            // Every changed file is tried even after one fails; &= keeps false once any save has
            // failed, and save reports each failure over its own window.
            saved &= window.save(window);
        }
        return saved;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** The text area of the window, for the debugger's run to the caret line. */
    JTextArea getTextArea() {
        return area;
    }

    /** Makes the chart that of the window, until the chart's window closes. */
    void setChart(SpectrogramFrame frame) {
        // A later chart replaces this one; the close listener only clears the field if it still
        // holds its own chart, so closing an old chart leaves a newer one attached.
        chart = frame;
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                if (chart == frame) {
                    chart = null;
                }
            }
        });
    }

    /** The chart's rows: one for each line, with its indentation and its length (see LineChart.ofLines). */
    SpectrogramData chartData() {
        return LineChart.ofLines(area.getText());
    }

    /** Scrolls the text to the line; with keepFocus the keyboard focus stays where it is. */
    void select(int line, boolean keepFocus) {
        try {
            // offsetOf clamps the line, so a line past the end scrolls to the last line; the
            // rectangle is that of the line's first character.
            area.scrollRectToVisible(area.modelToView2D(offsetOf(line, 0)).getBounds());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        if (!keepFocus) {
            area.requestFocusInWindow();
        }
    }

    /** The first line the window shows. */
    int getStartIndex() {
        java.awt.Rectangle view = area.getVisibleRect();
        // The top-left visible point is mapped to an offset, then to its line number.
        return lineAt(new java.awt.Point(view.x, view.y));
    }

    /** The last line the window shows. */
    int getEndIndex() {
        java.awt.Rectangle view = area.getVisibleRect();
        // Using height - 1 keeps the point inside the visible rectangle, and max(0, …) handles a
        // view of zero height.
        return lineAt(new java.awt.Point(view.x, view.y + Math.max(0, view.height - 1)));
    }

    /** Selects the text from (startLine, startColumn) to (endLine, endColumn), both ends included. */
    void selectLineRange(int startLine, int startColumn, int endLine, int endColumn, boolean keepFocus) {
        area.select(offsetOf(startLine, startColumn), offsetOf(endLine, endColumn + 1));
        // Keeps the selection drawn even when focus stays elsewhere.
        area.getCaret().setSelectionVisible(true);
        if (!keepFocus) {
            area.requestFocusInWindow();
        }
    }

    /** Marks the rows of the selected text (from start to end) in the chart, or takes the mark away. */
    private void selectInChart(int start, int end) {
        if (start == end) {
            // Row -1 takes the chart's mark away.
            chart.selectRange(-1, 0, 0, 0);
            return;
        }
        try {
            int first = area.getLineOfOffset(start);
            // The end is exclusive, so end - 1 is the last selected character. Its line, and its
            // column measured from that line's start, go to the chart. For example, offsets 10 to
            // 25 with lines starting at 0, 8 and 20 give (1, 2) to (2, 4).
            int last = area.getLineOfOffset(end - 1);
            chart.selectRange(first, start - area.getLineStartOffset(first), last, end - 1 - area.getLineStartOffset(last));
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    private int offsetOf(int line, int column) {
        try {
            // The line is clamped to 0..lineCount-1 and the offset is cut at the line's end
            // offset. For a line starting at 40 and ending at 50, column 15 gives 50.
            int clamped = Math.max(0, Math.min(line, area.getLineCount() - 1));
            return Math.min(area.getLineStartOffset(clamped) + column, area.getLineEndOffset(clamped));
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    private int lineAt(java.awt.Point point) {
        try {
            return area.getLineOfOffset(area.viewToModel2D(point));
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the file again after another program changed it; a window with unsaved changes keeps them. */
    void refresh() {
        // A changed window is never reloaded, so unsaved edits are not overwritten.
        if (!dirty) {
            // On a read failure the error is shown over this window, and the text and flag stay as
            // they were.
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
        // Removed under its absolute file, the same key open used.
        openFiles.remove(file);
        if (lastActive == this) {
            lastActive = null;
        }
        if (chart != null) {
            chart.detach();
        }
        dispose();
    }

    /** Writes the text to the file; tells the user at parent and returns false if that fails. */
    boolean save(Component parent) {
        try {
            // Writes the whole text in the window's charset, replacing the file's contents.
            Files.writeString(file.toPath(), area.getText(), charset);
        } catch (IOException e) {
            OptionDialog.showError(parent, file + ": " + e.getMessage());
            return false;
        }
        // The window is marked unchanged only after a successful write, which also unlocks and
        // refreshes the chart.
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
        // Puts the caret at the start so the file opens at its first line.
        area.setCaretPosition(0);
        // Clears the flag that the edits from setText just set.
        setDirty(false);
        return true;
    }

    /** The chart is locked while the text has unsaved changes and takes the rows of the text once it is read or saved. */
    private void setDirty(boolean dirty) {
        this.dirty = dirty;
        setTitle(dirty ? "*" + file.getName() : file.getName());
        // Unlocking also replaces the chart's rows with those of the current text.
        if (chart != null && dirty) {
            chart.setLocked(true);
        } else if (chart != null) {
            chart.setLocked(false);
            chart.setData(chartData(), null);
        }
    }
}
