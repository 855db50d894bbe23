/*
 * Bundles what a variables-tree context menu acts on: the scheduler, viewer panel, tree path,
 * item, scope and owning component.
 */
package unnamed;

import java.awt.Component;

import javax.swing.tree.TreePath;

import solsavo.viewer.jgrdi.Scope;

/** What the menu of a node of the variables tree was opened for. */
final class MenuContext {
    final Scheduler scheduler;
    final ViewerPanel viewerPanel;
    final TreePath path;
    final Item item;
    final Scope scope;
    /** The component the menu belongs to, as owner of dialogs and for its clipboard. */
    final Component component;

    MenuContext(Scheduler scheduler, ViewerPanel viewerPanel, TreePath path, Item item, Scope scope, Component component) {
        this.scheduler = scheduler;
        this.viewerPanel = viewerPanel;
        this.path = path;
        this.item = item;
        this.scope = scope;
        this.component = component;
    }
}
