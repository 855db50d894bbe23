/*
 * Shows a debug session's values as a tree that fills in lazily. Expanding an unread node, a
 * refresh, or installing a root with setState calls load. load posts a NodeUpdateTask to the
 * session; its callback runs back on the event-dispatch thread, copies the read children into the
 * node, and reopens the descendants that were expanded. Typed values go through the model's edit
 * handler to the session and then refresh the parent. The scheduler gates every session action:
 * loading needs a DebugSession, editing a ProjectContext, and menus any scheduler.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreePath;

import solsavo.viewer.jgrdi.Scope;

/**
 * The tree of variables and values of a debug session. A node's children are read from the
 * session when the node is first expanded; a right click opens the menu of the node.
 */
public class ViewerPanel extends JTree {
    private static final long serialVersionUID = 1L;

    private transient Scheduler scheduler;
    private transient Scope scope;
    private transient PopupMenuFactory menuFactory;

    /**
     * @param rootVisible whether the root item is shown, or only its children
     * @param showsRootHandles whether the top nodes get expand handles
     * @param editable whether values can be typed into the nodes that allow a change
     * @param accessibleName the name for screen readers
     */
    public ViewerPanel(boolean rootVisible, boolean showsRootHandles, boolean editable, String accessibleName) {
        // A placeholder model, used until setState installs the real root.
        super(new ItemModel<Item>(null, null, true, false));
        setRootVisible(rootVisible);
        setShowsRootHandles(showsRootHandles);
        setEditable(editable);
        getAccessibleContext().setAccessibleName(accessibleName);
        new StepControl(this);
        addTreeWillExpandListener(new TreeWillExpandListener() {
            @Override
            public void treeWillExpand(TreeExpansionEvent event) {
                Object node = event.getPath().getLastPathComponent();
                // Only unread nodes are loaded here; reading nodes again is left to the refresh
                // methods.
                if (node instanceof ItemState && !((ItemState<?>) node).isLoaded()) {
                    load(event.getPath());
                }
            }

            @Override
            public void treeWillCollapse(TreeExpansionEvent event) {
                // Collapsing keeps the children read.
            }
        });
        // Both press and release are checked because, depending on the platform, the popup trigger
        // comes on either one.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showMenu(e);
            }
        });
    }

    /** The session that reads the values, or null. */
    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /** The place in the program whose values the tree shows. */
    public void setScope(Scope scope) {
        this.scope = scope;
    }

    /** Makes the menus a right click on a node opens; without one there is none. */
    public void setMenuFactory(PopupMenuFactory factory) {
        this.menuFactory = factory;
    }

    /** Shows the tree under the root node; its children are read at once when it is to be expanded. */
    public void setState(ItemState<Item> root) {
        ItemModel<Item> model = new ItemModel<>(root);
        // A new model is built on each call, so the edit handler is set on each one.
        model.setEditHandler(this::valueTyped);
        setModel(model);
        // A root without an item has nothing to read. A read root is simply expanded; an unread
        // root is read first and then expanded by load.
        if (root.isExpandedAtStart() && root.getItem() != null) {
            if (root.isLoaded()) {
                expandPath(new TreePath(root));
            } else {
                load(new TreePath(root));
            }
        }
    }

    /** Reads the children of every expanded node again. */
    public void refresh() {
        refreshPath(new TreePath(getModel().getRoot()));
    }

    /** Reads the children of the node again, and those of its expanded descendants. */
    public void refreshPath(TreePath path) {
        Object node = path.getLastPathComponent();
        if (!(node instanceof ItemState)) {
            return;
        }
        ItemState<?> state = (ItemState<?>) node;
        // Only read nodes are read again. An unread node is just redrawn, because its children
        // come on first expansion.
        if (state.isLoaded()) {
            load(path);
        } else {
            ((ItemModel<?>) getModel()).nodeChanged(state);
        }
    }

    /** Reads the node of the item (the first that shows it) again. */
    public void refreshItem(Item item) {
        // The search is breadth-first, so when the item appears in several places the match
        // nearest the root wins; items are matched with equals.
        java.util.Enumeration<?> nodes = ((ItemState<?>) getModel().getRoot()).breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            ItemState<?> node = (ItemState<?>) nodes.nextElement();
            if (item.equals(node.getItem())) {
                refreshPath(new TreePath(node.getPath()));
                return;
            }
        }
    }

    /** Shows a source file (the one where the program stopped) in its text window; nothing for null. */
    public void openFile(java.io.File file) {
        if (file != null) {
            // The file is opened later on the event-dispatch thread, with this tree passed as the
            // requester.
            SwingUtilities.invokeLater(() -> ActionRouter.getInstance().openFile(file, this, true, false, false, false, false));
        }
    }

    /** Selects the node and scrolls it into view. */
    public void showPath(TreePath path) {
        setSelectionPath(path);
        scrollPathToVisible(path);
    }

    /** The Java expression that reaches the value of the path's last node, or null if there is none. */
    public static String getExpression(TreePath path) {
        // Each item formats itself from the expression built so far and the next item in the path.
        // Nodes without an Item are skipped, and the first item starts from null. For a path of
        // root (no item), a, b this is b.format(a.format(null, b), null). A null from any step
        // means there is no expression.
        Object[] nodes = path.getPath();
        String expression = null;
        boolean started = false;
        for (int i = 0; i < nodes.length; i++) {
            Item item = itemOf(nodes[i]);
            if (item == null) {
                continue;
            }
            Item next = i + 1 < nodes.length ? itemOf(nodes[i + 1]) : null;
            expression = item.format(started ? expression : null, next);
            started = true;
            if (expression == null) {
                return null;
            }
        }
        return expression;
    }

    private static Item itemOf(Object node) {
        if (node instanceof Listener) {
            Object item = ((Listener<?>) node).getItem();
            // Only Listener nodes whose item is an Item count; anything else yields null.
            return item instanceof Item ? (Item) item : null;
        }
        return null;
    }

    @Override
    public boolean isPathEditable(TreePath path) {
        Item item = itemOf(path.getLastPathComponent());
        // A node is editable only when the tree is editable, the item offers CHANGE_VALUE, and the
        // scheduler is a ProjectContext that can take the change.
        return super.isPathEditable(path) && item != null && item.getOptions().contains(RefKind.CHANGE_VALUE)
                && scheduler instanceof ProjectContext;
    }

    /** Hands a typed value to the session; the node is read again once the value is set. */
    private void valueTyped(TreePath path, String text) {
        Item item = itemOf(path.getLastPathComponent());
        if (item == null || !(scheduler instanceof ProjectContext)) {
            return;
        }
        ((ProjectContext) scheduler).submit(item, text, error -> SwingUtilities.invokeLater(() -> {
            if (error != null) {
                OptionDialog.showError(this, error);
            }
            TreePath parent = path.getParentPath();
            refreshPath(parent != null ? parent : path);
        }));
    }

    /**
     * Has the session read the children of the node's item into a copy of the node (the first reading describes
     * the item again too), then shows them expanded.
     */
    private void load(TreePath path) {
        @SuppressWarnings("unchecked")
        ItemState<Item> node = (ItemState<Item>) path.getLastPathComponent();
        Item item = node.getItem();
        // Reading needs a DebugSession and an item; otherwise the node is left as it is.
        if (!(scheduler instanceof DebugSession) || item == null) {
            return;
        }
        // Children are read into a fresh copy, so the shown node is untouched while the session
        // works.
        ItemState<Item> copy = new ItemState<>(item, null, true, false);
        scheduler.postTask(new NodeUpdateTask((DebugSession) scheduler, node, copy, (updated, filled) ->
                SwingUtilities.invokeLater(() -> {
                    // If setState installed a different root in the meantime, the result belongs
                    // to a tree that is gone and is dropped.
                    if (getModel().getRoot() != path.getPathComponent(0)) {
                        return;
                    }
                    // Expanded descendants are recorded before the structure change collapses
                    // them, then reopened afterwards by matching their items.
                    List<TreePath> expanded = expandedBelow(path);
                    node.setChildren(copy.getChildItems());
                    ((ItemModel<?>) getModel()).nodeStructureChanged(node);
                    expandPath(path);
                    for (TreePath again : expanded) {
                        TreePath match = find(path, again);
                        if (match != null) {
                            expandPath(match);
                        }
                    }
                }), node.isLoaded(), false));
    }

    /** The expanded paths under the path, as paths of items. */
    private List<TreePath> expandedBelow(TreePath path) {
        List<TreePath> paths = new java.util.ArrayList<>();
        // getExpandedDescendants includes the path itself and returns null when the path is not
        // expanded; both cases are handled here.
        java.util.Enumeration<TreePath> open = getExpandedDescendants(path);
        while (open != null && open.hasMoreElements()) {
            TreePath p = open.nextElement();
            if (!p.equals(path)) {
                paths.add(p);
            }
        }
        return paths;
    }

    /** The path under the new children of the parent whose items equal those of the old path. */
    private static TreePath find(TreePath parent, TreePath old) {
        TreePath path = parent;
        // The walk goes one level per component of the old path below the parent, taking the first
        // child whose item equals the old one. A level with no match gives null. The old paths
        // hold replaced nodes, so only item equality links them to the new ones.
        for (int i = parent.getPathCount(); i < old.getPathCount(); i++) {
            Object wanted = itemOf(old.getPathComponent(i));
            ItemState<?> node = (ItemState<?>) path.getLastPathComponent();
            TreePath next = null;
            for (int c = 0; c < node.getChildCount() && next == null; c++) {
                Object child = node.getChildAt(c);
                if (wanted != null && wanted.equals(itemOf(child))) {
                    next = path.pathByAddingChild(child);
                }
            }
            if (next == null) {
                return null;
            }
            path = next;
        }
        return path;
    }

    private void showMenu(MouseEvent e) {
        // Only popup triggers count, and only when a factory and a scheduler are set.
        if (!e.isPopupTrigger() || menuFactory == null || scheduler == null) {
            return;
        }
        // The clicked node is selected first. A click off any node gives a null path and a null
        // item, and the factory is still asked for a menu.
        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path != null) {
            setSelectionPath(path);
        }
        Item item = path == null ? null : itemOf(path.getLastPathComponent());
        // The read-only flag passed to the factory is the inverse of the tree's editability.
        JPopupMenu menu = menuFactory.createPopupMenu(scheduler, this, path, item, !isEditable(), scope, this);
        menu.show(this, e.getX(), e.getY());
    }
}
