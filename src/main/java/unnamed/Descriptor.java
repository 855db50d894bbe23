/*
 * A mutable holder that a tree node's view fills through its setters. Each setter overwrites its
 * field, while addKind adds to a set, so adding the same kind twice keeps one entry.
 */
package unnamed;

import java.util.EnumSet;

/** How a node of the debugger's object tree is shown: its text, its category, and the actions it offers. */
class Descriptor {
    String text;
    String categoryName;
    /** The node stands for a class or type rather than for a value bound to it. */
    boolean unbound;
    /**
     * Starts empty.
     */
    final EnumSet<RefKind> kinds = EnumSet.noneOf(RefKind.class);

    void setText(String text) {
        this.text = text;
    }

    void setCategoryName(String name) {
        this.categoryName = name;
    }

    void setUnbound(boolean unbound) {
        this.unbound = unbound;
    }

    void addKind(RefKind kind) {
        this.kinds.add(kind);
    }
}
