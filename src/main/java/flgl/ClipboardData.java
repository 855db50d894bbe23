/*
 * Plain holder with two public arrays that ClipboardTransfer hands out unchanged.
 */
package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;

/** The nodes and edges that CCPU puts on the clipboard. */
public class ClipboardData {
  public Node[] nodes;
  public Edge[] edges;
}
