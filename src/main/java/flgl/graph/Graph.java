/*
 * Keeps nodes and edges in insertion order and converts them to and from the graph list of a
 * parsed GML tree. Reading builds the nodes first so that edges can find their ends by GML id.
 * Writing first makes sure every node has an id, then emits nodes before edges, each in list
 * order.
 */
package flgl.graph;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The nodes and edges of a graph, read from and written to GML. */
public class Graph {
  private final List<Node> nodes = new ArrayList<>();
  private final List<Edge> edges = new ArrayList<>();

  public void addNode(Node node) {
    // The index is the node's position in the list at insertion.
    node.setIndex(nodes.size());
    nodes.add(node);
  }

  public void addEdge(Edge edge) {
    edges.add(edge);
  }

  public List<Node> getNodes() {
    return nodes;
  }

  public Iterator<Edge> getEdges() {
    return edges.iterator();
  }

  /** Adds the nodes and edges of the <tt>graph</tt> list in a parsed GML file. */
  public void readGML(GMLObject root) throws IOException {
    // Reading appends to whatever the graph already holds; ids are looked up only among the nodes
    // of this file.
    GMLObject graph = root.getGMLSubObject("graph", GMLObject.LIST, false);
    if (graph == null) {
      throw new IOException("GML: no graph");
    }
    Map<Integer, Node> byId = new HashMap<>();
    for (GMLObject o = graph.getGMLSubObject("node", GMLObject.LIST, false); o != null;
        o = graph.getNextGMLSubObject()) {
      Node node = new Node(o, null);
      // Nodes go into the graph as they are read, so if a later edge fails, those nodes stay. When
      // two nodes share an id, edges attach to the later one.
      byId.put(node.getIdObject(), node);
      addNode(node);
    }
    for (GMLObject o = graph.getGMLSubObject("edge", GMLObject.LIST, false); o != null;
        o = graph.getNextGMLSubObject()) {
      // Source and target are read only as INTEGER pairs; a real-valued id is not converted.
      Node tail = byId.get(o.getValue("source", GMLObject.INTEGER));
      Node head = byId.get(o.getValue("target", GMLObject.INTEGER));
      if (tail == null || head == null) {
        throw new IOException("GML: edge between unknown nodes");
      }
      Edge edge = new Edge(tail, head);
      edge.readBends(o);
      addEdge(edge);
    }
  }

  /** Writes this graph as the <tt>graph</tt> list of <tt>root</tt>; nodes without an id get one. */
  public void writeGML(GMLObject root) {
    int nextId = 0;
    for (Node node : nodes) {
      if (node.getIdObject() != null) {
        // With ids 0 and 4 present, nextId ends at 5, so two nodes without ids get 5 and 6.
        nextId = Math.max(nextId, node.getId() + 1);
      }
    }
    for (Node node : nodes) {
      if (node.getIdObject() == null) {
        // Ids are given before any node is written, so every edge below can name its ends.
        node.setID(nextId++);
      }
    }
    // An existing graph list in root is reused, and the new pairs go after any it already holds.
    GMLObject graph = root.getGMLSubObject("graph", GMLObject.LIST, true);
    for (Node node : nodes) {
      GMLObject o = new GMLObject("node", GMLObject.LIST);
      node.setGMLvalues(o);
      graph.addObjectToEnd(o);
    }
    for (Edge edge : edges) {
      GMLObject o = new GMLObject("edge", GMLObject.LIST);
      o.setValue("source", GMLObject.INTEGER, edge.getTail().getId());
      o.setValue("target", GMLObject.INTEGER, edge.getHead().getId());
      edge.writeBends(o);
      graph.addObjectToEnd(o);
    }
  }
}
