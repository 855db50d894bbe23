/*
 * Declares one factory method that builds a tree node's popup menu from the scheduler, viewer
 * panel, path, item, scope and parent component.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import solsavo.viewer.jgrdi.Scope;

public interface PopupMenuFactory {
    JPopupMenu createPopupMenu(Scheduler scheduler, ViewerPanel viewerPanel, TreePath path, Item item, boolean suppressArrayIndicators, Scope scope, Component parent);
}
