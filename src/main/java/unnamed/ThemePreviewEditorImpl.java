/*
 * A text area that shows a sample text kept in a field. format stores and displays the first
 * length chars, reload shows the stored text again, and refresh reapplies the look-and-feel font
 * and colours. Up, Down and Home are bound through StepControl to actions built on this area. step
 * and reset report to the callbacks after moving the view. Its preferred width is capped by the
 * screen set with setGraphicsConfiguration.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * The editor of {@link StartupWizard}'s look-and-feel page: it shows a sample text in the
 * editor font and colours of the current look and feel, and follows the settings it is given.
 */
class ThemePreviewEditorImpl extends JTextArea {
    private static final long serialVersionUID = 1L;
    final FormModel settings;
    final EditorCallbacks callbacks;
    /**
     * The last text passed to format; reload shows it again.
     */
    private String text = "";
    private GraphicsConfiguration screen;
    /** When the last move up was asked for; a Mac sends some keys twice. */
    static long lastUpTime;

    /**
     * @param editable whether the sample can be changed (never when the callbacks say read-only)
     * @param wrapLines whether long lines wrap
     */
    ThemePreviewEditorImpl(FormModel settings, EditorCallbacks callbacks, boolean editable, boolean wrapLines,
            String name) {
        this.settings = settings;
        this.callbacks = callbacks;
        // Read-only callbacks override the editable argument.
        setEditable(editable && !callbacks.isReadOnly());
        setLineWrap(wrapLines);
        // Takes effect only with line wrap on, where lines break at word boundaries.
        setWrapStyleWord(true);
        getAccessibleContext().setAccessibleName(name);
        InputMap inputs = getInputMap(WHEN_FOCUSED);
        ActionMap actions = getActionMap();
        StepControl.bind(inputs, actions, KeyEvent.VK_UP, "stepUp", new ThrottledUpPanelAction(this));
        StepControl.bind(inputs, actions, KeyEvent.VK_DOWN, "stepDown", new PanelDownAction(this));
        StepControl.bind(inputs, actions, KeyEvent.VK_HOME, "stepZero", new PanelZeroAction(this));
        // Applies the look and feel once at construction; it is called again after the look and
        // feel changes.
        refresh();
    }

    /** Moves the view of the preview a line up, a line down or back to its start (Ctrl+Up, Ctrl+Down, Ctrl+Home). */
    void step(EditorEvent event) {
        // The view moves first, then the callbacks hear of the event.
        StepControl.scroll(this, event);
        callbacks.onChange(event);
    }

    /** The screen the preview shows on; it takes at most a quarter of its width. */
    void setGraphicsConfiguration(GraphicsConfiguration screen) {
        this.screen = screen;
    }

    /**
     * Shows the first length characters of the text.
     *
     * @param styles the per-character styles of a highlighting editor; the plain preview keeps none
     * @param language the language of the text, or null for plain text
     * @param keepCaret leave the caret where it is (else it goes to the start)
     * @param resetView also tell the window that the text was put back to its start
     */
    void format(char[] chars, char[] styles, int length, LanguageSupport language, boolean keepCaret,
            boolean resetView) {
        // Read before setText moves the caret.
        int caret = getCaretPosition();
        text = new String(chars, 0, length);
        setText(text);
        // The old caret is clamped to the new text: a caret at 50 over a 30-char text lands on 30.
        setCaretPosition(keepCaret ? Math.min(caret, text.length()) : 0);
        if (resetView) {
            // reset also moves the caret to 0 and notifies the callbacks.
            reset();
        }
    }

    /** Takes the font and colours of the current look and feel. */
    void refresh() {
        setFont(UIManager.getFont("TextArea.font"));
        setBackground(UIManager.getColor("TextArea.background"));
        setForeground(UIManager.getColor("TextArea.foreground"));
        // Lets a new font size change the layout.
        revalidate();
    }

    /** Puts the caret and view back to the start. */
    void reset() {
        setCaretPosition(0);
        // A 1x1 rectangle at the origin scrolls the enclosing view to its top left.
        scrollRectToVisible(new Rectangle(0, 0, 1, 1));
        callbacks.onReset();
    }

    /** Shows the sample text again, as after new settings. */
    void reload() {
        setText(text);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (screen != null) {
            // A 1920-pixel-wide screen caps the width at 480; without a screen the text area's own
            // width stands.
            size.width = Math.min(size.width, screen.getBounds().width / 4);
        }
        return size;
    }
}
