/*
 * Immutable event describing a tree node: its label and whether it was selected and expanded. The
 * node itself is kept as the event source.
 */
package unnamed;

import java.util.EventObject;

import javax.swing.tree.TreeNode;

/**
 * Event from a node carrying its label and state.
 */
public class NodeEvent
  extends EventObject {

  public NodeEvent(TreeNode node, boolean selected, String label, boolean expanded) {
    super(node);
    this.selected = selected;
    this.label = label;
    this.expanded = expanded;
  }

  public String getLabel() {
    return label;
  }

  /**
   * The cast back to TreeNode holds because the only constructor takes a TreeNode as the source.
   */
  public TreeNode getTarget() {
    return (TreeNode) getSource();
  }

  public boolean isSelected() {
    return selected;
  }

  public boolean isExpanded() {
    return expanded;
  }

  private final boolean selected;
  private final boolean expanded;
  private final String label;
}
