package unnamed;

/** Checks the text typed into an input dialog. */
public interface InputValidator {
    /** Returns the message telling what is wrong with the input, or null if it is fine. */
    String validate(String input);
}
