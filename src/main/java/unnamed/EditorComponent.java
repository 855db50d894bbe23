/*
 * The text area of the text panels and consoles: a JTextArea in a scroll pane, with an optional
 * gutter of line numbers. New text goes through addText, which either stores it in a pending
 * buffer while halted, or appends it, colours lines that name a file location and scrolls to the
 * end. Location colouring and marked line ranges are both drawn by repaintMarks, which clears
 * every highlight first, so any change to either must go through it. Edits feed an EditHistory
 * whose state is passed to a listener, and showLocation opens one shared window per file.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;

/**
 * The text area of the text panels and the console: lines of text, of which ranges can be marked and
 * lines naming a file location ("File.java:12") lead to that place. Output of a running program comes
 * in through {@link #output(String)} and is passed to the panel around the area, which adds it line by line.
 */
public class EditorComponent extends JPanel implements TextModel {
    private static final long serialVersionUID = 1L;
    /** A file name with an extension, a colon and a line number, as compilers and stack traces print them. */
    static final Pattern LOCATION = Pattern.compile("([\\w$./\\\\-]*\\w\\.\\w+):(\\d+)");
    /**
     * One area per file, shared by all instances; showLocation reuses it while it is still
     * displayable and replaces it otherwise.
     */
    private static final Map<File, EditorComponent> shownFiles = new HashMap<>();

    /**
     * Receives program output in output; it is null for the file windows of showLocation, which
     * append the output themselves.
     */
    private final MessageSource host;
    private final String title;
    /**
     * Subclassed only to paint the white-space marks over the normal text once that has been
     * drawn.
     */
    private final JTextArea text = new JTextArea() {
        private static final long serialVersionUID = 1L;

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (showWhitespace) {
                paintWhitespace(g);
            }
        }
    };
    private final JScrollPane scroll = new JScrollPane(text);
    private final LineNumbers lineNumbers = new LineNumbers();
    private final EditHistory history = new EditHistory();
    /**
     * Copy-on-write, so a listener may be added or removed while highlightMatches is iterating.
     */
    private final List<ContentListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Text held back while halted, in the order it arrived; flushPending appends it in one piece.
     */
    private final StringBuilder pending = new StringBuilder();
    /**
     * Each entry is {first line, last line}, both inclusive, in current line numbers; selectRange
     * shifts them when lines are dropped from the top.
     */
    private final List<int[]> markedRanges = new ArrayList<>();
    private final JMenuItem statusItem = new JMenuItem();
    private final Highlighter.HighlightPainter markPainter = new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 240, 160));
    private final Highlighter.HighlightPainter recordPainter = new DefaultHighlighter.DefaultHighlightPainter(new Color(215, 230, 255));
    private boolean halted;
    /**
     * Set from mouse press to release, so that isBusy reports that the user is selecting.
     */
    private boolean mousePressed;
    private boolean autoScroll = true;
    private boolean marksShown = true;
    private boolean blackText;
    private boolean showWhitespace;
    private boolean indentWithTabs;
    /**
     * Chooses whether toggleComment puts "//" in column 0 or after the indentation.
     */
    private boolean commentAtLineStart;
    private boolean ignoreCase;
    /**
     * The line at which the latest addText began appending.
     */
    private int startIndex;
    /**
     * The last text searched for, kept after the selection is gone so that findNext can repeat it.
     */
    private String lastSearch;
    private EditorActions actions;
    private SelectionListener selectionListener;
    private Consumer<EditHistory> stateListener;
    /**
     * Set by open, or by save when it asks for a name; null means that save must ask for a file.
     */
    private File file;
    private Charset charset;
    private File baseDir;
    private Project project;

    /** The text area of a text panel. */
    public EditorComponent(ViewTarget target, boolean indentStyle, boolean invertCommentStyle, boolean showLines,
            boolean doColor, String title) {
        this(target, title);
        indentWithTabs = indentStyle;
        commentAtLineStart = invertCommentStyle;
        blackText = !doColor;
        setShowLines(showLines);
    }

    /** The text area of a console panel; it shows output only. */
    public EditorComponent(ConsoleHost host, String title) {
        // The cast selects the private constructor; without it the call would name this
        // constructor itself.
        this((MessageSource) host, title);
        text.setEditable(false);
    }

    private EditorComponent(MessageSource host, String title) {
        super(new BorderLayout());
        this.host = host;
        this.title = title;
        add(scroll, BorderLayout.CENTER);
        // Every change to the document lands in the history, including appended output and
        // setText; clear and open discard it afterwards.
        text.getDocument().addUndoableEditListener(e -> {
            history.addEdit(e.getEdit());
            fireState();
        });
        text.addCaretListener(e -> {
            if (selectionListener != null) {
                selectionListener.selectionChanged(text.getSelectionStart(), text.getSelectionEnd());
            }
        });
        text.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                mousePressed = true;
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                mousePressed = false;
            }
        });
        // Bound in the text area's focused input map with AwtEventHooks.MENU_SHORTCUT_MASK as
        // modifier, so the key works only while the area has the focus.
        bindKey(KeyEvent.VK_Z, "undo", () -> {
            if (history.canUndo()) {
                history.undo();
                fireState();
            }
        });
        bindKey(KeyEvent.VK_Y, "redo", () -> {
            if (history.canRedo()) {
                history.redo();
                fireState();
            }
        });
        // Runs last, once the text area and the gutter exist, because it sets their font and
        // colours.
        applySettings();
    }

    /**
     * The key maps to the name and the name to the action, so both maps must use the same string.
     */
    private void bindKey(int keyCode, String name, Runnable command) {
        text.getInputMap().put(KeyStroke.getKeyStroke(keyCode, AwtEventHooks.MENU_SHORTCUT_MASK), name);
        text.getActionMap().put(name, new AbstractAction(name) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                command.run();
            }
        });
    }

    private void fireState() {
        if (stateListener != null) {
            stateListener.accept(history);
        }
    }

    // --- the lines ---

    /** The number of lines; a final line break does not start another line. */
    @Override
    public int lineCount() {
        int length = text.getDocument().getLength();
        int count = text.getDocument().getDefaultRootElement().getElementCount();
        try {
            // The root element has one element even when the text is empty, and a final line break
            // is followed by one more, empty element; neither is counted. "a\nb\n" has 3 elements
            // and counts 2, and "" counts 0.
            return length == 0 || text.getText(length - 1, 1).equals("\n") ? count - 1 : count;
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getLine(int index) {
        Element line = text.getDocument().getDefaultRootElement().getElement(index);
        try {
            // An element's end offset includes its line break, which is then cut off.
            String s = text.getText(line.getStartOffset(), line.getEndOffset() - line.getStartOffset());
            return s.endsWith("\n") ? s.substring(0, s.length() - 1) : s;
        } catch (BadLocationException e) {
            throw new IndexOutOfBoundsException(index);
        }
    }

    /** The first line of the latest output. */
    public int getStartIndex() {
        return startIndex;
    }

    /** Adds text; with a positive limit the oldest lines are dropped so that at most limit lines remain. */
    public void appendChars(char[] chars, int count, int limit) {
        addText(new String(chars, 0, count));
        if (limit > 0 && lineCount() > limit) {
            selectRange(lineCount() - limit - 1);
        }
    }

    public void append(String s) {
        addText(s);
    }

    /**
     * Adds one line of output. Flag 1 (flush) or 4 (the last line of a chunk) shows the text at once.
     *
     * @param charset the charset the output came in; a later save uses it
     */
    public void writeText(String line, int flags, Charset charset) {
        // A null charset keeps the one already set.
        if (charset != null) {
            this.charset = charset;
        }
        addText(line + "\n");
        if ((flags & 5) != 0) {
            flushPending();
        }
    }

    /** Output of a running program: the panel around the area adds it. */
    public void output(String s) {
        // Without a host, as in a file window of showLocation, the text is appended here directly.
        if (host != null) {
            host.print(s);
        } else {
            append(s);
        }
    }

    private void addText(String s) {
        // While halted nothing reaches the document, so startIndex and colouring wait until
        // flushPending.
        if (halted) {
            pending.append(s);
            return;
        }
        // Taken before appending, so colourRecords scans only from where the new text begins.
        startIndex = lineCount();
        text.append(s);
        colourRecords(startIndex);
        if (autoScroll) {
            moveCaretToEnd();
        }
    }

    /** Removes the first lines, up to and including lastLine. */
    public void selectRange(int lastLine) {
        // Clamped to the existing lines; a negative lastLine removes nothing.
        int removed = Math.min(lastLine + 1, lineCount());
        if (removed <= 0) {
            return;
        }
        // The end offset of the last removed line, including its break; clamped because the final
        // element ends one past the document length.
        int end = text.getDocument().getDefaultRootElement().getElement(removed - 1).getEndOffset();
        text.replaceRange("", 0, Math.min(end, text.getDocument().getLength()));
        startIndex = Math.max(0, startIndex - removed);
        for (int[] range : markedRanges) {
            range[0] -= removed;
            range[1] -= removed;
        }
        markedRanges.removeIf(range -> range[1] < 0);
        repaintMarks();
    }

    public void clear() {
        text.setText("");
        pending.setLength(0);
        markedRanges.clear();
        startIndex = 0;
        // Also clears the undo history, so the emptied text cannot be undone back.
        history.discardAllEdits();
        fireState();
        repaintMarks();
    }

    /** True while new text is held back or the user is selecting with the mouse. */
    public boolean isBusy() {
        return halted || mousePressed;
    }

    /** Shows text held back and paints the area now. */
    public void flushPending() {
        // While halted only the repaint happens, and the held text stays pending.
        if (!halted && pending.length() > 0) {
            String s = pending.toString();
            // Emptied before appending, so the same text cannot be flushed twice.
            pending.setLength(0);
            addText(s);
        }
        // paintImmediately draws now instead of waiting for the event queue, so output shows even
        // while the event thread is still busy.
        text.paintImmediately(text.getVisibleRect());
    }

    /** Holds new text back until activate. */
    public void halt() {
        halted = true;
    }

    /** Shows the text held back and new text again. */
    public void activate() {
        // Cleared first, because flushPending does nothing while halted.
        halted = false;
        flushPending();
    }

    // --- marks, records and listeners ---

    public void attachListener(ContentListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ContentListener listener) {
        listeners.remove(listener);
    }

    /** Runs the content listeners over a line that was added; a listener may replace what its pattern matched. */
    public void highlightMatches(String line) {
        // Listeners run in order, and each sees the line as the previous ones left it.
        for (ContentListener listener : listeners) {
            Pattern pattern = listener.getPattern();
            if (pattern == null) {
                continue;
            }
            Matcher matcher = pattern.matcher(line);
            StringBuilder replaced = new StringBuilder();
            boolean changed = false;
            while (matcher.find()) {
                String replacement = listener.onPatternMatch(matcher.toMatchResult());
                // A null replacement keeps the matched text; quoteReplacement stops "$" and
                // backslashes in it from being read as group references.
                matcher.appendReplacement(replaced, Matcher.quoteReplacement(replacement != null ? replacement : matcher.group()));
                changed |= replacement != null;
            }
            // The document is changed only if some listener replaced something; appendTail adds
            // the text that follows the last match.
            if (changed) {
                matcher.appendTail(replaced);
                replaceLastLine(line, replaced.toString());
                line = replaced.toString();
            }
        }
    }

    private void replaceLastLine(String line, String replacement) {
        String all = text.getText();
        // Looks for the last occurrence of the old line in the whole text; if none is found,
        // nothing changes.
        int at = all.lastIndexOf(line);
        if (at >= 0) {
            text.replaceRange(replacement, at, at + line.length());
        }
    }

    /** Marks line ranges, given as pairs of first and last line; marks replace the ones before. */
    public void setVisibleRanges(List<Integer> ranges) {
        markedRanges.clear();
        for (int i = 0; i + 1 < ranges.size(); i += 2) {
            markedRanges.add(new int[] {ranges.get(i), ranges.get(i + 1)});
        }
        repaintMarks();
    }

    public boolean isMatchAt(int line) {
        for (int[] range : markedRanges) {
            // Both ends are inclusive.
            if (line >= range[0] && line <= range[1]) {
                return true;
            }
        }
        return false;
    }

    /** Whether marked lines are painted. */
    public void setHighlighted(boolean on) {
        marksShown = on;
        repaintMarks();
    }

    /** The file location the line names, or null. A relative name is looked up below the base directory and the project. */
    public FileRecord getFileRecordAt(int line) {
        Matcher m = LOCATION.matcher(getLine(line));
        while (m.find()) {
            File found = resolve(m.group(1));
            if (found != null) {
                return new LocationRecord(found, Integer.parseInt(m.group(2)));
            }
        }
        return null;
    }

    private File resolve(String name) {
        File f = new File(name);
        if (f.isAbsolute()) {
            return f.isFile() ? f : null;
        }
        // The base directory first, then the project's source root; a missing one is skipped.
        for (File dir : new File[] {baseDir, project != null ? project.getSourceRoot() : null}) {
            if (dir != null && new File(dir, name).isFile()) {
                return new File(dir, name);
            }
        }
        return null;
    }

    private void colourRecords(int fromLine) {
        if (blackText) {
            return;
        }
        // Adds a highlight to each line from fromLine on that names a location; highlights already
        // present stay.
        for (int i = fromLine; i < lineCount(); i++) {
            if (LOCATION.matcher(getLine(i)).find()) {
                paintLine(i, recordPainter);
            }
        }
    }

    private void repaintMarks() {
        // Starts from no highlights, paints location lines, then paints marked ranges over them,
        // so both match the current text after any change.
        text.getHighlighter().removeAllHighlights();
        colourRecords(0);
        if (marksShown) {
            for (int[] range : markedRanges) {
                for (int i = Math.max(0, range[0]); i <= range[1] && i < lineCount(); i++) {
                    paintLine(i, markPainter);
                }
            }
        }
    }

    private void paintLine(int line, Highlighter.HighlightPainter painter) {
        Element e = text.getDocument().getDefaultRootElement().getElement(line);
        try {
            // Covers the whole line up to and including its break.
            text.getHighlighter().addHighlight(e.getStartOffset(), e.getEndOffset(), painter);
        } catch (BadLocationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public void setBlackText(boolean black) {
        blackText = black;
        repaintMarks();
    }

    // --- editing ---

    public Action[] getActions() {
        return text.getActions();
    }

    public void setEditorActions(EditorActions actions) {
        this.actions = actions;
    }

    public void setStateListener(Consumer<EditHistory> listener) {
        stateListener = listener;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /** Takes back every change since the text was loaded. */
    public void discardChanges() {
        while (history.canUndo()) {
            history.undo();
        }
        fireState();
    }

    public void copySelection() {
        String selected = text.getSelectedText();
        if (selected != null) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(selected), null);
        }
    }

    /** Removes the selected text, or only unselects it where the text cannot be changed. */
    public void clearSelection() {
        if (text.isEditable()) {
            text.replaceSelection("");
        } else {
            text.select(text.getCaretPosition(), text.getCaretPosition());
        }
    }

    public void insert(char c, boolean overwrite) {
        if (overwrite && text.getSelectionStart() == text.getSelectionEnd()
                && text.getCaretPosition() < text.getDocument().getLength()) {
            text.select(text.getCaretPosition(), text.getCaretPosition() + 1);
        }
        text.replaceSelection(String.valueOf(c));
    }

    /** Converts the whole text by the options. */
    public void setFormatOptions(EnumSet<ConversionOption> options) {
        StringBuilder converted = new StringBuilder();
        // The limit -1 keeps trailing empty strings, so a final line break survives the rebuild.
        for (String line : text.getText().split("\n", -1)) {
            if (options.contains(ConversionOption.STRIP_INDENT)) {
                line = line.stripLeading();
            }
            if (options.contains(ConversionOption.CSD_TO_SPACE)) {
                StringBuilder b = new StringBuilder(line);
                for (int i = 0; i < b.length(); i++) {
                    // All control characters except tab become blanks, carriage returns included.
                    if (Character.isISOControl(b.charAt(i)) && b.charAt(i) != '\t') {
                        b.setCharAt(i, ' ');
                    }
                }
                line = b.toString();
            }
            converted.append(line).append('\n');
        }
        // Drops the break added after the last piece, so "a\n" is rebuilt as "a\n".
        text.setText(converted.substring(0, converted.length() - 1));
        if (options.contains(ConversionOption.BLACK_TEXT)) {
            // With black text the marks are dropped; otherwise they are repainted against the new
            // text.
            markedRanges.clear();
            setBlackText(true);
        } else {
            repaintMarks();
        }
    }

    /**
     * @param lineMask {@link AbstractTextPanel#FLAG_SHOW_LINES} and {@link AbstractTextPanel#FLAG_WRAP_LINES}
     */
    public void setOptions(int lineMask, boolean indentStyle, boolean invertCommentStyle, boolean doColor) {
        setShowLines((lineMask & AbstractTextPanel.FLAG_SHOW_LINES) != 0);
        setWrap((lineMask & AbstractTextPanel.FLAG_WRAP_LINES) != 0);
        indentWithTabs = indentStyle;
        commentAtLineStart = invertCommentStyle;
        setBlackText(!doColor);
    }

    public void indent() {
        // Puts a tab or four blanks before each selected line, depending on the indent style.
        changeSelectedLines(line -> (indentWithTabs ? "\t" : "    ") + line);
    }

    public void unindent() {
        // Removes one leading tab, or else up to four leading white-space characters: "  x" loses
        // two, and "      x" loses four.
        changeSelectedLines(line -> line.startsWith("\t") ? line.substring(1)
                : line.substring(Math.min(4, line.length() - line.stripLeading().length())));
    }

    /** Comments the selected lines out with "//", or in again if all of them are comments. */
    public void toggleComment() {
        int[] span = selectedLines();
        boolean allComments = true;
        for (int i = span[0]; i <= span[1]; i++) {
            // Indented comments count as well, so "    // x" is a comment line.
            allComments &= getLine(i).stripLeading().startsWith("//");
        }
        if (allComments) {
            changeSelectedLines(line -> {
                // Removes only the first "//" of each line.
                int at = line.indexOf("//");
                return line.substring(0, at) + line.substring(at + 2);
            });
        } else if (commentAtLineStart) {
            changeSelectedLines(line -> "//" + line);
        } else {
            // Puts the marker after the indentation, so "    x" becomes "    //x".
            changeSelectedLines(line -> {
                int indent = line.length() - line.stripLeading().length();
                return line.substring(0, indent) + "//" + line.substring(indent);
            });
        }
    }

    private int[] selectedLines() {
        Element root = text.getDocument().getDefaultRootElement();
        int first = root.getElementIndex(text.getSelectionStart());
        // Taking the end minus one keeps a selection that ends at the start of a line from
        // including that line.
        int last = root.getElementIndex(Math.max(text.getSelectionStart(), text.getSelectionEnd() - 1));
        // Capped at the last counted line, so the empty element after a final break is never
        // changed.
        return new int[] {first, Math.min(last, Math.max(first, lineCount() - 1))};
    }

    private void changeSelectedLines(java.util.function.UnaryOperator<String> change) {
        // An empty text has no lines to change.
        if (lineCount() == 0) {
            return;
        }
        int[] span = selectedLines();
        Element root = text.getDocument().getDefaultRootElement();
        int start = root.getElement(span[0]).getStartOffset();
        StringBuilder b = new StringBuilder();
        for (int i = span[0]; i <= span[1]; i++) {
            b.append(change.apply(getLine(i)));
            if (i < span[1]) {
                b.append('\n');
            }
        }
        // Stops before the last line's break, so the break stays and only the line content is
        // replaced.
        int end = root.getElement(span[1]).getEndOffset() - 1;
        text.replaceRange(b.toString(), start, Math.min(end, text.getDocument().getLength()));
        // Selects the changed block again, so a further indent or comment acts on the same lines.
        text.select(start, start + b.length());
    }

    public boolean isEditable() {
        return text.isEditable();
    }

    /** Replaces the selected text, where the text can be changed. */
    public void replaceSelection(String replacement) {
        if (text.isEditable()) {
            text.replaceSelection(replacement);
        }
    }

    /** The whole text. */
    public String getText() {
        return text.getText();
    }

    /** Prints the text with the area's title above each page and the page number below. */
    public java.awt.print.Printable getPrintable() {
        // Single quotes are doubled because MessageFormat treats a quote as the start of literal
        // text; the footer's {0} receives the page number.
        return text.getPrintable(new java.text.MessageFormat(title.replace("'", "''")), new java.text.MessageFormat("{0}"));
    }

    /**
     * Selects the next match of the pattern after the selection.
     *
     * @param atEnd what to do at the end of the text and with marked lines
     * @param wholeLine select the whole line of the match instead of the match
     * @return whether a match was found
     */
    public boolean find(Pattern pattern, FoldAction atEnd, boolean wholeLine) {
        Matcher m = pattern.matcher(text.getText());
        int from = text.getSelectionEnd();
        Element root = text.getDocument().getDefaultRootElement();
        // At most two passes: from the selection end to the end of the text, then, unless atEnd is
        // STOP, from the start again.
        for (int pass = 0; pass < 2; pass++) {
            while (from <= text.getDocument().getLength() && m.find(from)) {
                int line = root.getElementIndex(m.start());
                // With SKIP, a match on a marked line jumps to the end of that line and the search
                // goes on.
                if (atEnd == FoldAction.SKIP && isMatchAt(line)) {
                    from = root.getElement(line).getEndOffset();
                    continue;
                }
                if (wholeLine) {
                    // The end offset minus one leaves the line break out of the selection.
                    text.select(root.getElement(line).getStartOffset(), root.getElement(line).getEndOffset() - 1);
                } else {
                    text.select(m.start(), m.end());
                }
                return true;
            }
            if (atEnd == FoldAction.STOP) {
                return false;
            }
            from = 0;
        }
        return false;
    }

    public void setEditable(boolean editable) {
        text.setEditable(editable);
    }

    /** A locked area cannot be changed. */
    public void setLocked(boolean locked) {
        text.setEditable(!locked);
    }

    // --- finding ---

    /** Ignore case when finding text. */
    public void setSearchFlag(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    /** Selects the next place of the selected text, or of the text found last. */
    public void findNext() {
        find(true);
    }

    public void findPrevious() {
        find(false);
    }

    private void find(boolean forward) {
        String selected = text.getSelectedText();
        // A non-empty selection becomes the new search text; otherwise the previous search text is
        // used again.
        if (selected != null && !selected.isEmpty()) {
            lastSearch = selected;
        }
        if (lastSearch == null) {
            return;
        }
        // Both texts are lowered in the same way with Locale.ROOT, so the result does not depend
        // on the user's locale.
        String all = ignoreCase ? text.getText().toLowerCase(Locale.ROOT) : text.getText();
        String what = ignoreCase ? lastSearch.toLowerCase(Locale.ROOT) : lastSearch;
        // Searching backward starts just before the selection and forward at its end, so the
        // current match is not found again.
        int at = forward ? all.indexOf(what, text.getSelectionEnd()) : all.lastIndexOf(what, text.getSelectionStart() - 1);
        if (at < 0) {
            // Wraps around: with no match past the selection, the first (or, backward, the last)
            // match in the whole text is taken.
            at = forward ? all.indexOf(what) : all.lastIndexOf(what);
        }
        if (at >= 0) {
            text.select(at, at + what.length());
        }
    }

    /** A menu with the find commands. */
    public JMenu getSearchMenu() {
        JMenu menu = new JMenu("Find");
        JMenuItem next = new JMenuItem("Find next");
        next.addActionListener(e -> findNext());
        JMenuItem previous = new JMenuItem("Find previous");
        previous.addActionListener(e -> findPrevious());
        menu.add(next);
        menu.add(previous);
        return menu;
    }

    // --- view ---

    public void setPopupMenu(JPopupMenu menu) {
        // The count is refreshed whenever the menu opens or closes, so the status item shows the
        // current number of lines.
        menu.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {
                statusItem.setText(lineCount() + " lines");
            }

            @Override
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) {
                statusItem.setText(lineCount() + " lines");
            }

            @Override
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
                statusItem.setText(lineCount() + " lines");
            }
        });
        text.setComponentPopupMenu(menu);
    }

    /** A disabled menu item that tells how many lines the area holds when its menu opens. */
    public JMenuItem getStatusMenuItem() {
        statusItem.setEnabled(false);
        return statusItem;
    }

    public void setShowLines(boolean show) {
        scroll.setRowHeaderView(show ? lineNumbers : null);
    }

    public void toggleLines() {
        // The gutter is shown when it is currently missing from the row header, and hidden
        // otherwise.
        setShowLines(scroll.getRowHeader() == null || scroll.getRowHeader().getView() == null);
    }

    /** Draws a dot for each blank, an arrow for each tab and a mark at each line end in the visible part. */
    private void paintWhitespace(Graphics g) {
        Rectangle clip = g.getClipBounds();
        // Only the model range of the clip is drawn, from its top-left to its bottom-right corner.
        int from = text.viewToModel2D(new java.awt.Point(0, clip.y));
        int to = text.viewToModel2D(new java.awt.Point(clip.width + clip.x, clip.y + clip.height));
        g.setColor(Color.LIGHT_GRAY);
        FontMetrics fm = g.getFontMetrics(text.getFont());
        try {
            // The max keeps the length at zero when the bottom corner maps before the top one.
            String visible = text.getText(from, Math.max(0, to - from));
            for (int i = 0; i < visible.length(); i++) {
                char c = visible.charAt(i);
                if (c == ' ' || c == '\t' || c == '\n') {
                    Rectangle r = text.modelToView2D(from + i).getBounds();
                    // Each mark is drawn at its character's own position, over the text that is
                    // already painted.
                    g.drawString(c == ' ' ? "\u00b7" : c == '\t' ? "\u2192" : "\u00b6", r.x, r.y + fm.getAscent());
                }
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Shows blanks, tabs and line ends as visible characters. */
    public void setShowWhitespace(boolean show) {
        showWhitespace = show;
        text.repaint();
    }

    public void setWrap(boolean wrap) {
        text.setLineWrap(wrap);
        text.setWrapStyleWord(wrap);
    }

    /** Sets line wrapping and line numbers together. */
    public void configure(boolean wrap, boolean showLines) {
        setWrap(wrap);
        setShowLines(showLines);
    }

    /** Whether new text scrolls the area to its end. */
    public void setAutoScroll(boolean on) {
        autoScroll = on;
    }

    /** The follow button: a plain press switches scrolling with new text, a press with Shift goes to the end. */
    public void handleClick(int index) {
        if (index == 0) {
            setAutoScroll(!autoScroll);
        } else {
            moveCaretToEnd();
        }
    }

    public void moveCaretToEnd() {
        text.setCaretPosition(text.getDocument().getLength());
    }

    public void focus() {
        text.requestFocusInWindow();
    }

    public void redraw() {
        text.revalidate();
        text.repaint();
    }

    public void applySettings() {
        updateColors();
        updateFont();
        updateTabSize();
    }

    public void updateColors() {
        Color bg = UIManager.getColor("TextArea.background");
        Color fg = UIManager.getColor("TextArea.foreground");
        // Applied only when the look and feel gives both colours, so the area never mixes one new
        // colour with an old one.
        if (bg != null && fg != null) {
            text.setBackground(bg);
            text.setForeground(fg);
        }
    }

    public void updateFont() {
        Font font = UIManager.getFont("TextArea.font");
        // Keeps the look and feel's size, or 12 without one, but always uses a monospaced face;
        // the gutter takes the same font so that its numbers line up with the lines.
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, font != null ? font.getSize() : 12));
        lineNumbers.setFont(text.getFont());
    }

    public void updateTabSize() {
        text.setTabSize(indentWithTabs ? 8 : 4);
    }

    public void updateWrap() {
        setWrap(text.getLineWrap());
    }

    public void updateLayout() {
        lineNumbers.revalidate();
        revalidate();
    }

    public void repaintText() {
        repaintMarks();
        text.repaint();
    }

    // --- files ---

    /**
     * Loads a file into the area; relative file names in its lines are then looked up below baseDir and
     * the project's sources.
     *
     * @param charsetName the charset of the file, or null for the system's
     */
    public void open(File file, String charsetName, Project project, File baseDir) {
        this.project = project;
        this.baseDir = baseDir;
        this.file = file;
        // The charset is set before the null check, so a later save or write of an unnamed area
        // still uses it.
        this.charset = charsetName != null ? Charset.forName(charsetName) : CharsetRegistry.getSystemCharset();
        if (file == null) {
            // A null file records only the context; the current text stays.
            return;
        }
        try {
            text.setText(Files.readString(file.toPath(), charset));
        } catch (IOException e) {
            // On a read error the message becomes the text and the file is forgotten, so save asks
            // for a new name instead of writing over the file.
            this.file = null;
            text.setText(e.getMessage());
        }
        text.setCaretPosition(0);
        // Cleared after setText, so loading is not an undoable edit and discardChanges stops at
        // the loaded text.
        history.discardAllEdits();
        fireState();
        repaintMarks();
    }

    public void write(OutputStream out, Charset cs) {
        try {
            // The charset used is the argument, else the area's charset, else the JVM default.
            out.write(text.getText().getBytes(cs != null ? cs : charset != null ? charset : Charset.defaultCharset()));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Saves the text into its file, asking for a file if it has none. */
    public void save() {
        // Without a file a save dialog asks for one; cancelling leaves the area unnamed and writes
        // nothing.
        if (file == null) {
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogTitle(actions != null ? actions.getTitle() : title);
            if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = chooser.getSelectedFile();
        }
        // The chosen file is kept even when writing fails, so the next save goes to it again.
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            write(out, charset);
        } catch (IOException | java.io.UncheckedIOException e) {
            OptionDialog.showError(this, file + ": " + e);
        }
    }

    /**
     * Shows a file in a window of its own with the line selected, reusing the window that shows it already.
     */
    static void showLocation(File file, int line, boolean keepFocus) {
        EditorComponent area = shownFiles.get(file);
        // A closed window is disposed, so its area is no longer displayable; a new window is then
        // built and replaces the map entry.
        if (area == null || !area.isDisplayable()) {
            area = new EditorComponent((MessageSource) null, file.getName());
            area.open(file, null, null, file.getParentFile());
            area.setShowLines(true);
            JFrame frame = new JFrame(file.getPath());
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.getContentPane().add(area);
            frame.setSize(new Dimension(700, 500));
            frame.setLocationByPlatform(true);
            // With keepFocus the frame cannot take the focus while it is being shown, and it
            // becomes focusable again afterwards for later clicks.
            frame.setFocusableWindowState(!keepFocus);
            frame.setVisible(true);
            frame.setFocusableWindowState(true);
            shownFiles.put(file, area);
        }
        // Locations count lines from 1, the area from 0.
        area.selectLine(line - 1);
        if (!keepFocus) {
            ViewUtils.activate(area);
            area.focus();
        }
    }

    private void selectLine(int line) {
        if (line < 0 || line >= lineCount()) {
            return;
        }
        Element e = text.getDocument().getDefaultRootElement().getElement(line);
        text.select(e.getStartOffset(), e.getEndOffset() - 1);
        try {
            Rectangle r = text.modelToView2D(e.getStartOffset()).getBounds();
            // Scrolls only to the first character of the line.
            text.scrollRectToVisible(r);
        } catch (BadLocationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The line numbers at the left of the text. */
    private final class LineNumbers extends JComponent {
        private static final long serialVersionUID = 1L;

        @Override
        public Dimension getPreferredSize() {
            FontMetrics fm = getFontMetrics(text.getFont());
            // Room for one digit more than the line count has, plus 6 pixels: 1234 lines give five
            // digit widths.
            int digits = Integer.toString(Math.max(1, lineCount())).length();
            // Its height follows the text, so the gutter scrolls with it in the row header.
            return new Dimension(fm.charWidth('0') * (digits + 1) + 6, text.getPreferredSize().height);
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setFont(text.getFont());
            FontMetrics fm = g.getFontMetrics();
            Rectangle clip = g.getClipBounds();
            Element root = text.getDocument().getDefaultRootElement();
            // Only lines inside the clip are numbered, each at the top of its first row, so a
            // wrapped line gets one number.
            int first = root.getElementIndex(text.viewToModel2D(new java.awt.Point(0, clip.y)));
            int last = root.getElementIndex(text.viewToModel2D(new java.awt.Point(0, clip.y + clip.height)));
            g.setColor(Color.GRAY);
            for (int i = first; i <= last; i++) {
                try {
                    Rectangle r = text.modelToView2D(root.getElement(i).getStartOffset()).getBounds();
                    String number = Integer.toString(i + 1);
                    // Right-aligned, 3 pixels from the right edge.
                    g.drawString(number, getWidth() - 3 - fm.stringWidth(number), r.y + fm.getAscent());
                } catch (BadLocationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
