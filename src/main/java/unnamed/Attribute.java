/*
 * Holds an annotation's name and its start and end offsets, all fixed at construction, and reports
 * the offsets through TextRange.
 */
package unnamed;

/** An annotation written on a declaration: its name and the span it covers, arguments included. */
class Attribute implements TextRange {
    final StringConstant name;
    private final int start;
    private final int end;

    Attribute(StringConstant name, int start, int end) {
        this.name = name;
        this.start = start;
        this.end = end;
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
