/*
 * Models an edge as two fixed end nodes plus a list of bend points that the edge owns. The line's
 * ends always follow their nodes' positions, while the bends move only through move. readBends and
 * writeBends map the bends to GML for Graph's reading and writing, and copyEdge gives the copy its
 * own bends.
 */
package flgl.graph;

import flgl.util.DPoint;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

/** An edge from a tail node to a head node, drawn as a line through its bend points. */
public class Edge {
  private final Node tail;
  private final Node head;
  private final List<DPoint> bends = new ArrayList<>();

  public Edge(Node tail, Node head) {
    this.tail = tail;
    this.head = head;
  }

  public Node getTail() {
    return tail;
  }

  public Node getHead() {
    return head;
  }

  /** A copy of this edge, with its own bend points, between the given nodes. */
  public Edge copyEdge(Node tail, Node head) {
    Edge copy = new Edge(tail, head);
    for (DPoint p : bends) {
      // Each bend is a new DPoint, so moving the copy never shifts the original's bends.
      copy.bends.add(new DPoint(p.x, p.y));
    }
    return copy;
  }

  /** Moves the bend points a relative distance. */
  public void move(double dx, double dy) {
    // The end points aren't stored here: the ends of the line move with the end nodes, not through
    // this call.
    for (DPoint p : bends) {
      p.x += dx;
      p.y += dy;
    }
  }

  public void draw(Graphics2D gc, Matrix44 viewMatrix) {
    Path2D.Double path = new Path2D.Double();
    DPoint3 start = new DPoint3(tail.getX(), tail.getY(), tail.getZ(), viewMatrix);
    path.moveTo(start.x, start.y);
    for (DPoint p : bends) {
      path.lineTo(viewMatrix.viewX(p.x), viewMatrix.viewY(p.y));
    }
    DPoint3 end = new DPoint3(head.getX(), head.getY(), head.getZ(), viewMatrix);
    path.lineTo(end.x, end.y);
    // The line takes the tail node's normal foreground, whatever mode the nodes are drawn in.
    gc.setColor(tail.getForeground(DrawingMode.NORMAL));
    gc.draw(path);
  }

  /** Reads the bend points from the GML edge object (graphics [ Line [ point [ x y ] ... ] ]). */
  void readBends(GMLObject edge) {
    GMLObject graphics = edge.getGMLSubObject("graphics", GMLObject.LIST, false);
    GMLObject line = graphics == null ? null : graphics.getGMLSubObject("Line", GMLObject.LIST, false);
    if (line == null) {
      return;
    }
    // The loop uses line's single enumeration, so nothing else may search line's sub-objects while
    // it runs.
    for (GMLObject point = line.getGMLSubObject("point", GMLObject.LIST, false); point != null;
        point = line.getNextGMLSubObject()) {
      Double x = (Double) point.getValue("x", GMLObject.DOUBLE);
      Double y = (Double) point.getValue("y", GMLObject.DOUBLE);
      // A point missing x or y is skipped. Whole-number coordinates still count, since getValue
      // reads integers as reals.
      if (x != null && y != null) {
        bends.add(new DPoint(x, y));
      }
    }
  }

  /** Writes the bend points to the GML edge object. */
  void writeBends(GMLObject edge) {
    // Without bends no graphics list is added, so the edge is written with its source and target
    // only.
    if (bends.isEmpty()) {
      return;
    }
    // Existing graphics and Line lists are reused, and the points go after any already there.
    GMLObject line = edge.getGMLSubObject("graphics", GMLObject.LIST, true)
        .getGMLSubObject("Line", GMLObject.LIST, true);
    for (DPoint p : bends) {
      GMLObject point = new GMLObject("point", GMLObject.LIST);
      point.setValue("x", GMLObject.DOUBLE, p.x);
      point.setValue("y", GMLObject.DOUBLE, p.y);
      line.addObjectToEnd(point);
    }
  }
}
