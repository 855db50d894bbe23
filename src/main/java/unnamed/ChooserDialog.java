/*
 * Builds a file chooser on DecoratedFileChooser, adds a source-file filter unless told not to,
 * and, when choices are given, a labelled group of radio buttons under the content panel.
 * selectedChoice, selectChoice and setChoiceEnabled all work on the buttons in the order the
 * choices were given; with no choices they find nothing.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * A file chooser in its own dialog that can offer a choice between a few
 * options (radio buttons below the file list), e.g. what to extract.
 */
class ChooserDialog extends DecoratedFileChooser {
    private static final long serialVersionUID = 1L;
    private final List<JRadioButton> choiceButtons = new ArrayList<>();

    /**
     * @param choices the texts of the options, or null for none
     * @param defaultChoice the option chosen at first
     * @param choicesLabel the label above the options
     * @param filterOptions unless NO_LANGUAGE_FILTERS, a filter for the program's source files is offered
     */
    ChooserDialog(DialogType type, Component parent, List<String> choices, String defaultChoice, String choicesLabel,
            EnumSet<FilterOption> filterOptions, EnumSet<ChooserOption> options, File dir) {
        super(type, parent, null, options, dir);
        // The filter is added on top of whatever the base chooser offers.
        if (!filterOptions.contains(FilterOption.NO_LANGUAGE_FILTERS)) {
            addChoosableFileFilter(FileKindFilter.ofKind(FileKindFilter.SOURCE_FILES));
        }
        // Without choices no label or buttons are added, so selectedChoice always gives null.
        if (choices == null) {
            return;
        }
        ContentPanel panel = getContentPanel();
        panel.add(new JLabel(choicesLabel), ContentPanel.ROW_END);
        ButtonGroup group = new ButtonGroup();
        for (String choice : choices) {
            // A button starts selected only if its text equals defaultChoice; a null default
            // selects none. The ButtonGroup keeps at most one selected at a time.
            JRadioButton button = new JRadioButton(choice, choice.equals(defaultChoice));
            group.add(button);
            choiceButtons.add(button);
            panel.add(button, ContentPanel.ROW_END | ContentPanel.INDENT);
        }
    }

    /** The text of the chosen option, or null if none is chosen. */
    String selectedChoice() {
        for (JRadioButton button : choiceButtons) {
            if (button.isSelected()) {
                return button.getText();
            }
        }
        return null;
    }

    void selectChoice(String choice) {
        for (JRadioButton button : choiceButtons) {
            // A text that no button has leaves the current choice selected, because a ButtonGroup
            // ignores deselecting its selected button.
            button.setSelected(button.getText().equals(choice));
        }
    }

    /** Enables the options, or disables all but the chosen one. */
    void setChoiceEnabled(boolean enabled) {
        for (JRadioButton button : choiceButtons) {
            // When disabling with nothing chosen, every button is disabled.
            button.setEnabled(enabled || button.isSelected());
        }
    }
}
