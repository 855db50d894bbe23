/*
 * Receives the spans of the structures an XML check finds, with inclusive start and end positions,
 * for folding and outlines.
 */
package unnamed;

/** Told the spans of the structures an XML check finds, for folding and outlines. Positions are inclusive. */
interface ParseListener {
    /** A quoted literal. */
    void onLiteral(int start, int end);

    /** A comment. */
    void onComment(int start, int end);

    /** One attribute definition of an ATTLIST declaration. */
    void onAttributeDefinition(int start, int end);

    /** A piece of element content. */
    void onContent(int start, int end);

    /** A markup declaration of the internal subset. */
    void onMarkupDeclaration(int start, int end);

    /**
     * Reports where a group opens. onGroupEnd reports where one closes.
     */
    void onGroupStart(int start);

    void onGroupEnd(int end);

    /** The DOCTYPE declaration, with its internal subset between the brackets (-1 when there is none). */
    void onDeclaration(int start, int subsetStart, int subsetEnd, int end);

    /** An element, from its start tag to its end tag. */
    void onBlock(int start, int end, boolean root);
}
