/*
 * A node of a parsed signature: its kind, its text and its start and end offsets, with children
 * that may be subtrees or other markers. accept walks the tree depth-first. Before the visitor
 * sees a node, it applies two rules through the shared Checker and throws CheckException with the
 * node's span on a violation.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A piece of a checked Java signature or declaration: the whole, a type, a name or a parameter list, with its
 * place in the text. Walking the tree checks the rules that the syntax alone does not show.
 */
class TypeTree {
    enum Kind {
        SIGNATURE, DECLARATION, TYPE, NAME, PARAMETERS
    }

    /** Told of each piece of a tree, the parent before its children. */
    interface Visitor {
        /** @return whether to go on into the children of the piece */
        boolean visit(TypeTree node);
    }

    final Kind kind;
    final String text;
    final int start;
    final int end;
    private final Checker checker;
    /**
     * Typed as Object because skip markers sit among the subtrees, in text order.
     */
    private final List<Object> children = new ArrayList<>();

    TypeTree(Checker checker, Kind kind, String text, int start, int end) {
        this.checker = checker;
        this.kind = kind;
        this.text = text;
        this.start = start;
        this.end = end;
    }

    void add(Object child) {
        children.add(child);
    }

    /** The pieces of this one: trees, and skip markers for text that was passed over. */
    List<Object> getChildren() {
        return children;
    }

    /**
     * Walks the tree. A name that is a reserved word, or void anywhere but as the type of a whole signature,
     * is a fault.
     */
    void accept(Visitor visitor) throws CheckException {
        // The rules run before the visitor is called. A bad node therefore throws even if the
        // visitor would have stopped there, and a name "class" fails at once.
        if (kind == Kind.NAME && Checker.isReserved(text)) {
            throw new CheckException(checker.message("'" + text + "' is a reserved word", start, end));
        }
        // Checker decides by the node itself whether this void is the whole signature's return
        // type.
        if (kind == Kind.TYPE && text.equals("void") && !checker.isReturnType(this)) {
            throw new CheckException(checker.message("void is only allowed as a return type", start, end));
        }
        // Returning false prunes this subtree, so rule faults below it are never checked.
        if (!visitor.visit(this)) {
            return;
        }
        // Only TypeTree children are walked. Skip markers are passed over.
        for (Object child : children) {
            if (child instanceof TypeTree) {
                ((TypeTree) child).accept(visitor);
            }
        }
    }
}
