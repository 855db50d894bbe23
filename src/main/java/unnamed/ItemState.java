/*
 * Tree node that keeps its item as the user object and tracks whether its children have been
 * filled in. setChildren sets the children in one go, either from a load or with an empty list
 * after notifyFailed; either way the node then counts as loaded. Until then, a node that allows
 * children reports itself as not a leaf, so the tree shows an expand handle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a tree of items: its item, and whether its children have been read yet. The
 * children are read when the node is first expanded.
 */
public class ItemState<T> extends DefaultMutableTreeNode implements Listener<T> {
    private static final long serialVersionUID = 1L;

    /**
     * Read only through isExpandedAtStart; it does not follow later expanding or collapsing by the
     * user.
     */
    private final boolean expanded;
    private boolean loaded;

    /**
     * @param item the item the node shows, or null for an empty tree
     * @param parent the node this one is added to, or null for a root
     * @param allowsChildren whether the node can have children
     * @param expanded whether the tree shows the node expanded at once
     */
    public ItemState(T item, ItemState<T> parent, boolean allowsChildren, boolean expanded) {
        super(item, allowsChildren);
        this.expanded = expanded;
        if (parent != null) {
            // Adding the node to its parent here means that constructing a child is enough to
            // attach it; setChildren relies on this and discards the reference.
            parent.add(this);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getItem() {
        return (T) getUserObject();
    }

    /** Shows the node with no children: they could not be read. */
    @Override
    public void notifyFailed() {
        setChildren(new ArrayList<T>());
    }

    /** Whether the tree is to show the node expanded as soon as it gets it. */
    public boolean isExpandedAtStart() {
        return expanded;
    }

    /** Whether the children have been read. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Replaces the children by nodes for the items. */
    public void setChildren(List<? extends T> items) {
        removeAllChildren();
        for (T item : items) {
            // Primitive values get nodes that disallow children, so they show as leaves with no
            // handle; items that are not Item always allow children.
            boolean primitive = item instanceof Item && ((Item) item).getValueKind() == ValueKind.PRIMITIVE;
            new ItemState<T>(item, this, !primitive, false);
        }
        // Set even for an empty list, and this is what lets isLeaf treat a childless node as a
        // leaf.
        loaded = true;
    }

    /** The items of the children. */
    @SuppressWarnings("unchecked")
    public List<T> getChildItems() {
        List<T> items = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            items.add(((ItemState<T>) getChildAt(i)).getItem());
        }
        return items;
    }

    @Override
    public boolean isLeaf() {
        // Example: a node that allows children and has not loaded is not a leaf; after setChildren
        // with an empty list it is one; a node that disallows children always is.
        return !getAllowsChildren() || loaded && getChildCount() == 0;
    }
}
