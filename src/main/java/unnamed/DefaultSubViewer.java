/*
 * A Swing subviewer: a status label above a read-only, line-wrapping text area in a scroll pane.
 * setValue stores the selected value and its truncation warning, and update(context) reads the
 * stored value's text again. Both compute the text on the calling thread and post only the Swing
 * changes to the event thread.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/** The subviewer that shows the text of the value selected in its viewer, under a status line. */
public class DefaultSubViewer extends SubViewer {
    private final ViewerInitData initData;
    private final JPanel panel = new JPanel(new BorderLayout());
    private final JLabel statusLabel = new JLabel(" ");
    private final JTextArea textArea = new JTextArea(4, 30);
    /**
     * Written by setValue and read by update(context); volatile so that either can run on any
     * thread.
     */
    private volatile Value value;
    /**
     * Appended to the text each time it is shown; a null warning is stored as empty.
     */
    private volatile String truncationWarning = "";

    public DefaultSubViewer(Viewer parent, ViewerInitData initData) {
        super(parent);
        this.initData = initData;
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        JScrollPane scroll = new JScrollPane(textArea);
        scroll.setPreferredSize(new Dimension(200, 80));
        panel.add(statusLabel, BorderLayout.NORTH);
        panel.add(scroll, BorderLayout.CENTER);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    /** Asks the viewer's host for an update, which sets the selected value again. */
    @Override
    public void update() {
        initData.update();
    }

    /** Reads the shown value's text again. */
    @Override
    public void update(DebugContext context) {
        // Only the text changes here; the status line and the caret are left as they are.
        String text = textOf(value, context) + truncationWarning;
        SwingUtilities.invokeLater(() -> textArea.setText(text));
    }

    @Override
    public void setValue(Value value, DebugContext context, String truncationWarning, String status,
            boolean isRealValue) {
        this.value = value;
        this.truncationWarning = truncationWarning == null ? "" : truncationWarning;
        String text = textOf(value, context) + this.truncationWarning;
        SwingUtilities.invokeLater(() -> {
            statusLabel.setText(status);
            // The caret position is read before setText replaces the text, so that it can be
            // restored afterwards.
            int caret = textArea.getCaretPosition();
            textArea.setText(text);
            // a newly chosen value is shown from its start, a value read again keeps its place
            textArea.setCaretPosition(isRealValue ? 0 : Math.min(caret, text.length()));
        });
    }

    /**
     * Gives empty text for no value, and the exception's message when the value cannot be read.
     */
    private static String textOf(Value value, DebugContext context) {
        if (value == null) {
            return "";
        }
        try {
            return value.toString(context);
        } catch (ViewerException e) {
            return e.getMessage();
        }
    }
}
