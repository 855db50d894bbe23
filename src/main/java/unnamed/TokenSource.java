/*
 * The single highlighting entry point. TokenColouring calls it over a whole text area with a fresh
 * zeroed flags array and a null error callback.
 */
package unnamed;

/**
 * Line highlighter of a language: writes the style code (low 6 bits) and the token start (0x40) and end (0x80) bits
 * into {@code flags} for the text from {@code offset} to {@code length}, skipping positions whose flag has 0x100 or 0x200.
 * Returns the state at the end of the region, to be passed as {@code prevState} for the text after it.
 */
public interface TokenSource {
    IndentInfo markTokens(FormModel options, char[] source, char[] flags, int offset, int length,
            IndentInfo prevState, IndentInfo nextState, ErrorCallback errorCallback);
}
