/*
 * Serves one tree of ItemState nodes both as a Swing tree model and as a list model whose elements
 * are the items of the root's direct children. Within this class, only setItems notifies list
 * listeners: it rebuilds the children, then fires a tree structure change and a list contents
 * change. Cell edits never change the tree; valueForPathChanged forwards the typed text to the
 * edit handler if one is set.
 */
package unnamed;

import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree of items under one root item; as a list it shows the items of the root's children.
 * A text typed into a tree cell is handed to the edit handler, not put into the tree.
 */
public class ItemModel<T> extends DefaultTreeModel implements ListModel<T> {
    private static final long serialVersionUID = 1L;

    /** Takes the text typed for the item of a path. */
    interface EditHandler {
        void edited(TreePath path, String text);
    }

    private final EventListenerList listListeners = new EventListenerList();
    private EditHandler editHandler;

    /** An empty list. */
    public ItemModel() {
        // Makes a root with a null item that allows children and starts collapsed.
        this(null, null, true, false);
    }

    /** A tree under a new root node for the item; see {@link ItemState}. */
    public ItemModel(T item, ItemState<T> parent, boolean allowsChildren, boolean expanded) {
        this(new ItemState<T>(item, parent, allowsChildren, expanded));
    }

    public ItemModel(ItemState<T> root) {
        // Passing true makes the model decide leaves by whether a node allows children, not by
        // whether it has any.
        super(root, true);
    }

    @SuppressWarnings("unchecked")
    public ItemState<T> getRootState() {
        return (ItemState<T>) getRoot();
    }

    void setEditHandler(EditHandler handler) {
        editHandler = handler;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // A null value, or no handler, is ignored; the tree is never changed here, so any visible
        // result of an edit has to come from the handler.
        if (editHandler != null && newValue != null) {
            editHandler.edited(path, newValue.toString());
        }
    }

    /** Replaces the children of the root by nodes for the items; null empties the list. */
    public void setItems(List<? extends T> items) {
        getRootState().setChildren(items == null ? List.of() : items);
        nodeStructureChanged(getRootState());
        // The range from 0 to Integer.MAX_VALUE covers every index, whatever the old and new sizes
        // are.
        ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, Integer.MAX_VALUE);
        for (ListDataListener listener : listListeners.getListeners(ListDataListener.class)) {
            listener.contentsChanged(event);
        }
    }

    /** The items of the root's children. */
    public List<T> getItems() {
        return getRootState().getChildItems();
    }

    @Override
    public int getSize() {
        // Size and elements read the root's current children, so they follow any change to the
        // tree, but list events come only from setItems.
        return getRootState().getChildCount();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getElementAt(int index) {
        return ((ItemState<T>) getRootState().getChildAt(index)).getItem();
    }

    @Override
    public void addListDataListener(ListDataListener listener) {
        listListeners.add(ListDataListener.class, listener);
    }

    @Override
    public void removeListDataListener(ListDataListener listener) {
        listListeners.remove(ListDataListener.class, listener);
    }
}
