/*
 * Holds the state shared by the editor: the graph, a selection kept apart from the nodes, and one
 * view matrix used for painting and hit testing. GraphEditor changes this state from its buttons
 * and mouse handler. Both its view and its printing draw through draw, the view with the view
 * matrix and printing with a separate one.
 */
package flgl;

import flgl.graph.DrawingMode;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A graph as shown in a view: its items, which of them are selected, and the view matrix. */
public class Layout {
  private final Graph graph = new Graph();
  /**
   * A LinkedHashSet keeps nodes in the order they were selected, so getSelectedNodes returns them
   * in that order; selecting a node twice has no effect.
   */
  private final Set<Node> selectedNodes = new LinkedHashSet<>();
  private final Matrix44 viewMatrix = new Matrix44();

  public Graph getGraph() {
    return graph;
  }

  public Matrix44 getViewMatrix() {
    return viewMatrix;
  }

  /** The horizontal scale of the given view matrix, or of this layout's own if it is null. */
  public double getScale(Matrix44 matrix) {
    // Only scaleX is read, so a matrix with unequal scales reports its horizontal one.
    return (matrix == null ? viewMatrix : matrix).scaleX;
  }

  public void addNode(Node node) {
    graph.addNode(node);
  }

  public void addEdge(Edge edge) {
    graph.addEdge(edge);
  }

  public Node[] getSelectedNodes() {
    return selectedNodes.toArray(new Node[0]);
  }

  public boolean isSelected(Node node) {
    return selectedNodes.contains(node);
  }

  public void setNodeSelected(Node node, boolean selected) {
    if (selected) {
      selectedNodes.add(node);
    } else {
      selectedNodes.remove(node);
    }
  }

  public void unselectItems() {
    selectedNodes.clear();
  }

  /** The topmost visible node within <tt>slack</tt> view pixels of the view point (x, y), or null. */
  public Node nodeAt(double x, double y, double slack) {
    DPoint3 upperLeft = new DPoint3(x - slack, y - slack, 0);
    DPoint3 lowerRight = new DPoint3(x + slack, y + slack, 0);
    List<Node> nodes = graph.getNodes();
    // Walks backwards because draw paints later nodes over earlier ones, so the topmost node under
    // the point wins.
    for (int i = nodes.size() - 1; i >= 0; i--) {
      Node node = nodes.get(i);
      // Hit testing always uses the layout's own view matrix, since (x, y) are view pixels.
      if (node.isVisible() && node.intersects(upperLeft, lowerRight, viewMatrix)) {
        return node;
      }
    }
    return null;
  }

  /** The model-space bounds of the visible nodes, or null if there are none. */
  public Rectangle2D getBounds() {
    Rectangle2D bounds = null;
    for (Node node : graph.getNodes()) {
      if (!node.isVisible()) {
        continue;
      }
      // Node coordinates are centres: a node at (10, 20) sized 30 by 10 covers (-5, 15) to (25,
      // 25).
      Rectangle2D r = new Rectangle2D.Double(node.getX() - node.getWidth() / 2,
          node.getY() - node.getHeight() / 2, node.getWidth(), node.getHeight());
      if (bounds == null) {
        // The first rectangle becomes the running result, and later ones are merged into it.
        bounds = r;
      } else {
        bounds.add(r);
      }
    }
    return bounds;
  }

  /** Draws the edges, then the nodes, through the given view matrix; selected nodes are framed. */
  public void draw(Graphics2D gc, Matrix44 matrix, DrawingMode mode) {
    // Edges are drawn before nodes so the node shapes cover the line ends.
    for (Iterator<Edge> ei = graph.getEdges(); ei.hasNext(); ) {
      Edge edge = ei.next();
      // An edge is skipped when either of its end nodes is hidden.
      if (edge.getTail().isVisible() && edge.getHead().isVisible()) {
        edge.draw(gc, matrix);
      }
    }
    for (Node node : graph.getNodes()) {
      if (!node.isVisible()) {
        continue;
      }
      node.draw(gc, matrix, mode);
      if (selectedNodes.contains(node)) {
        // The frame uses the node's size in view pixels: its model size times the matrix scales.
        double w = node.getWidth() * matrix.scaleX;
        double h = node.getHeight() * matrix.scaleY;
        Stroke stroke = gc.getStroke();
        // A dashed line, 3 pixels on and 3 off, drawn 2 pixels outside the node on every side.
        gc.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f,
            new float[] {3f, 3f}, 0f));
        gc.setColor(node.getForeground(mode));
        gc.draw(new Rectangle2D.Double(matrix.viewX(node.getX()) - w / 2 - 2,
            matrix.viewY(node.getY()) - h / 2 - 2, w + 4, h + 4));
        // The previous stroke is restored so the next node draws with the caller's stroke.
        gc.setStroke(stroke);
      }
    }
  }
}
