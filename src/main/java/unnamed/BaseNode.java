/*
 * Models one node of a tree whose parent links run up to a root; each node keeps an optional bound
 * value and an optional category. Listing members, resolving and naming all walk these links:
 * isResolved and getQualifiedName recurse up to the root, getType is taken from the parent, and
 * acceptVisitor hands the node to its scope owner together with whether it is bound. A node lists
 * instance members only once bindTo has given it a value; before that it lists static ones.
 */
package unnamed;

import solsavo.viewer.jgrdi.Type;

/**
 * A node of the debugger's object tree. A node may be bound to a value of the debugged program; a bound node
 * lists the instance members of that value, an unbound one the static members of its type.
 */
class BaseNode {
    final ScopeOwner scope;
    final BaseNode parent;
    /** The value the node is bound to, or null. */
    RawValue cachedBinding;
    /** The category the node stands for, or null. */
    RawValue category;
    private String name;

    BaseNode(ScopeOwner scope, BaseNode parent) {
        this.scope = scope;
        this.parent = parent;
    }

    /** Fills the node with all its members through its scope owner; false if that failed. */
    public boolean acceptVisitor(JdiDebugContext context, Listener<Item> listener, boolean replay, boolean onlyLast) {
        // The two flags are opposites taken from cachedBinding: unbound asks for static members,
        // bound for the instance members of the bound value, which is passed along as well.
        return this.scope.visitMembers(context, this, listener, null, null, replay, null, onlyLast,
                this.cachedBinding == null, this.cachedBinding != null, this.cachedBinding, ModifierKind.CLASS);
    }

    /** Whether the node stands for something that exists in the debugged program now. */
    public boolean isResolved() {
        // Only the root ends the recursion, so a node is resolved exactly when every ancestor is;
        // a root is always resolved.
        return this.parent == null || this.parent.isResolved();
    }

    /** How the node is shown: its label, and that it shows a value when it is bound. */
    public Descriptor describeCreation(JdiDebugContext context, boolean note, boolean naked, boolean noModerator,
            AccessKind kind) {
        Descriptor d = new Descriptor();
        d.setText(getLabel());
        if (this.cachedBinding != null) {
            d.addKind(RefKind.VALUE_VIEW);
        }
        return d;
    }

    /** The type of the node; that of its parent unless a subclass knows better. */
    public Type getType() {
        // Walks up until a subclass answers; a plain root gives null, which getTypeName passes on
        // as null.
        return this.parent == null ? null : this.parent.getType();
    }

    public String getTypeName(JdiDebugContext context) {
        Type type = getType();
        return type == null ? null : type.getName(context);
    }

    public String getLabel() {
        return this.name;
    }

    /** The text shown for the node where it stands for a member of the given type. */
    public String getDisplayName(JdiDebugContext context, JdiType2 type) {
        return getLabel();
    }

    public boolean isBound() {
        return this.cachedBinding != null;
    }

    public void bindTo(JdiDebugContext context) {
        // Replaces any earlier binding with the context's current one; a null from the context
        // leaves the node unbound.
        this.cachedBinding = context.getBinding();
    }

    /** The names from the root down to this node, joined by dots. */
    protected String getQualifiedName() {
        String above = this.parent == null ? null : this.parent.getQualifiedName();
        // Empty or missing parent names add no leading dot: a root named "" with a child "a" and a
        // grandchild "b" gives "a.b" for the grandchild.
        return above == null || above.isEmpty() ? this.name : above + "." + this.name;
    }

    public boolean hasCategory() {
        return this.category != null;
    }

    public String getCategoryName() {
        return this.category == null ? null : this.category.getValue();
    }

    void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
