/*
 * Enum of the three answers to a save prompt, in this order.
 */
package unnamed;

/** The answer to "save the changes?". */
public enum SaveChoice {
    SAVE,
    DISCARD,
    CANCEL
}
