/*
 * Mutable holder that JavaLexer.nextToken fills for each token; start and end are inclusive
 * character indexes into the source.
 */
package unnamed;

/** Source span of a token: first and last character position and the line it starts on. */
public class EvalContext2 {
    public int start;
    public int end;
    public int line;

    public EvalContext2() {
    }
}
