/*
 * Shows either an expression's value as text or a free note in a frame of the main window. The
 * constructor builds a text area whose popup menu sends its commands to handleAction. Moves,
 * resizes and closing are reported to the main window through frameStateChanged. Edits reach
 * mainWindow.changed only while the area is editable, which holds only for notes. refresh reads
 * the text again through the scheduler's task or a watch, and puts the result back on the Swing
 * thread with invokeLater.
 */
package unnamed;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import solsavo.tool.SolsaVoDialog;
import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.Value;

/**
 * A window of a document that shows an expression and the text of its value; without an expression it is a
 * note that the user writes. Its menu takes the value again, shows it in a dialog of its own, makes the window
 * transparent or closes it.
 */
@SuppressWarnings("serial")
class ValueFrame extends BaseInternalFrame {
    /**
     * These strings are passed to the menu and are also what handleAction compares the action
     * command against, so both uses must stay equal.
     */
    static final String REFRESH = "Refresh";
    static final String SHOW = "Show Value...";
    static final String CLOSE = "Close";

    /** The expression whose value the window shows, or null for a note. */
    final String expression;
    private final JTextArea area;
    /**
     * The live value set by setValue; when it is non-null, refresh reads this value instead of
     * evaluating the expression.
     */
    private Value value;

    ValueFrame(MainWindow mainWindow, String expression, String text) {
        super(mainWindow);
        this.expression = expression;
        setTitle(expression != null ? expression : "Note");
        setResizable(true);
        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        // A null text gives an empty area of 4 rows by 24 columns; only a note, one with a null
        // expression, starts editable.
        area = new JTextArea(text == null ? "" : text, 4, 24);
        area.setEditable(expression == null);
        getContentPane().add(new JScrollPane(area));
        JPopupMenu menu = new JPopupMenu();
        // Items are listed in menu order, and handleAction is the one listener for all of their
        // commands.
        ActionMenu.populate(menu, new Object[] {REFRESH, SHOW, getTransparentToggle(), null, CLOSE},
                this::handleAction);
        area.setComponentPopupMenu(menu);
        // Moves and resizes are reported so the main window can record the frame's new state.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent e) {
                mainWindow.frameStateChanged();
            }

            @Override
            public void componentResized(ComponentEvent e) {
                mainWindow.frameStateChanged();
            }
        });
        // Activation is mirrored into setActive, and closing is reported the same way as a move.
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                mainWindow.frameStateChanged();
            }

            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                setActive(true);
            }

            @Override
            public void internalFrameDeactivated(InternalFrameEvent e) {
                setActive(false);
            }
        });
        // All three kinds of document event count as an edit; noteEdited then filters them by
        // editability.
        area.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            @Override
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                noteEdited();
            }

            @Override
            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                noteEdited();
            }

            @Override
            public void changedUpdate(javax.swing.event.DocumentEvent e) {
                noteEdited();
            }
        });
    }

    private void noteEdited() {
        // Value windows are read-only, so the setText calls made by refresh do not mark the
        // document changed; only edits to a note do.
        if (area.isEditable()) {
            mainWindow.changed();
        }
    }

    @Override
    public Insets getAnchorInsets() {
        return getInsets();
    }

    @Override
    public void handleAction(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals(REFRESH)) {
            // The main window's scheduler may be null, and refresh then leaves the text unchanged.
            refresh(mainWindow.getContext());
        } else if (command.equals(SHOW)) {
            // The dialog shows the current text in a read-only area of 16 by 60; later refreshes
            // do not update it.
            SolsaVoDialog dialog = SolsaVoDialog.createDialog(this, false);
            dialog.setTitle(getTitle());
            JTextArea text = new JTextArea(getText(), 16, 60);
            text.setEditable(false);
            dialog.getContentPane().add(new JScrollPane(text));
            dialog.pack();
            dialog.setLocationRelativeTo(this);
            mainWindow.addDialog(dialog);
            dialog.setVisible(true);
        } else if (command.equals(CLOSE)) {
            mainWindow.removeFrame(this);
        }
    }

    String getText() {
        return area.getText();
    }

    void setText(String text) {
        area.setText(text);
    }

    /** Gives the window a live value of the debugged program; the window then is no note. */
    void setValue(Value value) {
        // A null value clears the field but leaves the editability and the title as they are, so
        // the window does not turn back into a note.
        this.value = value;
        if (value != null) {
            area.setEditable(false);
            if (expression == null) {
                // Without this, a window that has no expression would keep the title Note.
                setTitle("Value");
            }
        }
    }

    /**
     * Takes the value again from the debug session: a live value is read as text while the program stands, an
     * expression is evaluated as a watch. Without a session nothing changes.
     */
    void refresh(Scheduler context) {
        if (context == null) {
            return;
        }
        if (value != null) {
            // Copied into a local so the task reads the value it was posted with, even if setValue
            // replaces the field before the task runs.
            Value current = value;
            context.postTask(debugContext -> {
                String text;
                try {
                    text = current.toString(debugContext);
                } catch (ViewerException e) {
                    // If the value cannot be read, its error message is shown in the window
                    // instead of the value.
                    text = ExceptionMessages.messageOf(e);
                }
                String shown = text;
                // The task runs on the session's thread, so the text is handed back to the Swing
                // thread; shown is a final copy that the lambda can capture.
                SwingUtilities.invokeLater(() -> setText(shown));
                // Returns true after both a successful read and a failed one.
                return true;
            });
        } else if (expression != null && context instanceof ProjectContext) {
            ((ProjectContext) context).watch(expression,
                    item -> SwingUtilities.invokeLater(() -> setText(item.getDescription())));
        }
    }
}
