/*
 * Copies the start and end from an EvalContext2 once, so later changes to that context do not move
 * the token. The type field stays writable and starts at 0.
 */
package unnamed;

/** A scanned token: its id and span. */
class Token implements TextRange {
    int type;
    private final int start;
    private final int end;

    Token(EvalContext2 span) {
        this.start = span.start;
        this.end = span.end;
    }

    @Override
    public int getStart() {
        return this.start;
    }

    @Override
    public int getEnd() {
        return this.end;
    }
}
