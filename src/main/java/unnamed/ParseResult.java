/*
 * Carries the outcome of reading a formal type parameter list: the index just past its closing
 * bracket, and the parameters read or null.
 */
package unnamed;

import java.util.List;

/**
 * The outcome of reading a formal type parameter list: the position just past
 * its closing angle bracket and the parameters read, or null if none could be.
 */
public class ParseResult {
    private final int index;
    private final List<TypeArgument> typeArguments;

    public ParseResult(int index, List<TypeArgument> typeArguments) {
        this.index = index;
        this.typeArguments = typeArguments;
    }

    public int getIndex() {
        return index;
    }

    public List<TypeArgument> getTypeArguments() {
        return typeArguments;
    }
}
