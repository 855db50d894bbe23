/*
 * Wraps an int lexer state, sharing one lazily made instance for each state from 0 to 15 and
 * making a fresh one for any other state. Equality goes by class and state, so a cached value and
 * a fresh value with the same state compare equal.
 */
package unnamed;

/** Lexer state carried from the end of one line to the start of the next. */
public class IndentInfo {
    private static final IndentInfo[] SMALL = new IndentInfo[16];

    private final int state;

    protected IndentInfo(int state) {
        this.state = state;
    }

    public static IndentInfo of(int state) {
        if (state >= 0 && state < SMALL.length) {
            IndentInfo info = SMALL[state];
            if (info == null) {
                info = SMALL[state] = new IndentInfo(state);
            }
            return info;
        }
        return new IndentInfo(state);
    }

    public int getState() {
        return this.state;
    }

    @Override
    public boolean equals(Object other) {
        // Comparing getClass keeps an instance of a subclass (the constructor is protected) from
        // equalling a plain IndentInfo with the same state.
        return other != null && other.getClass() == getClass() && ((IndentInfo) other).state == this.state;
    }

    @Override
    public int hashCode() {
        return this.state;
    }
}
