/*
 * A caller resets the scanner on a character buffer and length, then pulls tokens one at a time
 * into an EvalContext2. Token copies the start and end of that context. Status and result are read
 * afterwards, and the report methods add errors for a range or a token.
 */
package unnamed;

/** Token scanner of a language: reset on a text, then read tokens until 0; errors are kept as a formatted message. */
public interface Tokenizer {
    void reset(FormModel options, char[] source, int length, String sourceName, CheckMode mode);

    void resetFrom(Object options, char[] source, int length, String sourceName);

    int nextToken(EvalContext2 token);

    /** Token id in bits 48 and up, with a hash of the text for tokens that carry a value. */
    long nextTokenKey(EvalContext2 token);

    int getStatus();

    String getResult();

    void reportError(String message, int start, int end);

    void reportErrorAt(String message, int start, int end, boolean atOrBefore);

    void reportErrorSpan(String message, EvalContext2 token);
}
