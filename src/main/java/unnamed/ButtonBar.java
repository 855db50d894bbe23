/*
 * Builds a panel of JButtons from one packed string such as "OK|Cancel", in either a right-aligned
 * dialog row or a grid. Every button reports to the one listener given at construction. The label
 * doubles as action command, which is how the listener and getButton tell buttons apart. The
 * default button of a dialog row is only set once the bar sits in a root pane, in addNotify.
 */
package unnamed;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * A row or grid of buttons made from a packed label list (labels joined by
 * {@link #SEPARATOR}). The action command of each button is its label, so the
 * listener and {@link #getButton(String)} find a button by the label it was given.
 */
@SuppressWarnings("serial")
public class ButtonBar extends JPanel {
    /** Separates the labels of a packed label list. */
    static final String SEPARATOR = "|";

    /**
     * May be null; buttons are then made without a listener.
     */
    private final ActionListener listener;
    /**
     * Null for grid bars, so addNotify never sets a default button for them.
     */
    private final String defaultLabel;

    /** A dialog button row, right-aligned; the button labelled defaultLabel becomes the default button. */
    ButtonBar(String labels, String defaultLabel, ActionListener listener) {
        super(new FlowLayout(FlowLayout.RIGHT, 6, 0));
        this.listener = listener;
        this.defaultLabel = defaultLabel;
        addAll(labels);
    }

    /** A tool bar of the given number of columns, e.g. one column of list edit buttons. */
    ButtonBar(String labels, int columns, ActionListener listener) {
        // Zero rows lets GridLayout add rows as needed. A column count of 0 or less becomes 1.
        super(new GridLayout(0, Math.max(1, columns), 4, 4));
        this.listener = listener;
        this.defaultLabel = null;
        addAll(labels);
    }

    private void addAll(String labels) {
        if (labels == null) {
            return;
        }
        // The separator is quoted because a bare "|" is regex alternation and would split between
        // every character. Empty pieces are skipped, so "OK||Cancel|" still gives two buttons.
        for (String label : labels.split(java.util.regex.Pattern.quote(SEPARATOR))) {
            if (!label.isEmpty()) {
                addButton(label);
            }
        }
    }

    /** Adds a button at the end of the bar. */
    public JButton addButton(String label) {
        JButton button = new JButton(label);
        button.setActionCommand(label);
        if (listener != null) {
            button.addActionListener(listener);
        }
        add(button);
        return button;
    }

    /** The button with the given label, or null. */
    public JButton getButton(String label) {
        for (int i = 0; i < getComponentCount(); i++) {
            // The cast relies on the bar holding only components added through addButton. With
            // duplicate labels the first match wins.
            JButton button = (JButton) getComponent(i);
            if (button.getActionCommand().equals(label)) {
                return button;
            }
        }
        return null;
    }

    /** Enables or disables every button of the bar. */
    public void setAllEnabled(boolean enabled) {
        for (int i = 0; i < getComponentCount(); i++) {
            getComponent(i).setEnabled(enabled);
        }
    }

    @Override
    public void addNotify() {
        // getRootPane is only reliable once the bar is in a window's hierarchy, so the default
        // button is chosen here rather than in the constructor.
        super.addNotify();
        JRootPane root = getRootPane();
        JButton button = defaultLabel == null ? null : getButton(defaultLabel);
        if (root != null && button != null) {
            root.setDefaultButton(button);
        }
    }
}
