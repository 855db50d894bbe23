/*
 * Each depth getter pairs with a Token getter. visit takes a ClassEventListener.
 */
package unnamed;

/** A type written in a source: the tokens it starts and ends with, and their positions. */
interface TypeView {
    int getComponentDepth();

    Token getElementType();

    int getUpperDepth();

    Token getUpperBound();

    void visit(ClassEventListener listener);
}
