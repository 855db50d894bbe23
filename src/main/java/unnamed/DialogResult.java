/*
 * The immutable result of an option dialog, built once when it closes. The button index and label
 * are read through getters; the check box state and the input text are public final fields.
 */
package unnamed;

/** How an option dialog was closed: the button chosen, the check box state and the typed text. */
public class DialogResult {
    private final int optionIndex;
    private final String optionLabel;
    /** Whether the "don't show again" box was ticked. */
    public final boolean dontShowAgain;
    /** The text typed into the dialog, or null when it has no input field or was closed. */
    public final String inputText;

    /**
     * Stores the values as given; nothing here checks that the label matches the index.
     */
    public DialogResult(int optionIndex, String optionLabel, boolean dontShowAgain, String inputText) {
        this.optionIndex = optionIndex;
        this.optionLabel = optionLabel;
        this.dontShowAgain = dontShowAgain;
        this.inputText = inputText;
    }

    /** Index of the chosen button, or OptionDialog.NO_SELECTION when the dialog was closed. */
    public int getOptionIndex() {
        return optionIndex;
    }

    /** Label of the chosen button. */
    public String getOptionLabel() {
        return optionLabel;
    }
}
