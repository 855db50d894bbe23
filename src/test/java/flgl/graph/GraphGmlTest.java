/*
 * Checks GML reading and writing against three cases: a round trip of a sample graph, a list of
 * bare integer values, and broken input. The tests read values back through typed lookups, so they
 * also fix how integers, reals, escaped strings and repeated keys come out.
 */
package flgl.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import org.junit.jupiter.api.Test;

class GraphGmlTest {
  /**
   * The sample holds a comment line, &quot; and &amp; escapes, a string spanning two lines, nested
   * lists, an integer and a real written with an exponent.
   */
  private static final String GML = "# a comment\n"
      + "graph [\n"
      + "  directed 1\n"
      + "  node [ id 1 label \"a &quot;b&quot; &amp; c\nsecond line\" graphics [ x 10 y 2.5 ] ]\n"
      + "  node [ id 2 ]\n"
      + "  edge [ source 1 target 2 graphics [ Line [ point [ x 1.0 y -2.5E-1 ] ] ] ]\n"
      + "]\n";

  private static String write(GMLObject root) throws IOException {
    StringWriter out = new StringWriter();
    root.write(out);
    return out.toString();
  }

  @Test
  void roundTripKeepsKeysTypesAndValues() throws IOException {
    GMLObject root = GMLObject.read(new StringReader(GML));
    String text = write(root);
    GMLObject again = GMLObject.read(new StringReader(text));
    // The second write is compared with the first one and not with the source, so only a stable
    // output format is required, not the source's spacing.
    assertEquals(text, write(again));

    GMLObject graph = again.getGMLSubObject("graph", GMLObject.LIST, false);
    assertEquals(1, graph.getValue("directed", GMLObject.INTEGER));
    GMLObject first = graph.getGMLSubObject("node", GMLObject.LIST, false);
    // The escapes are decoded, and the line break inside the string is kept.
    assertEquals("a \"b\" & c\nsecond line", first.getValue("label", GMLObject.STRING));
    GMLObject graphics = first.getGMLSubObject("graphics", GMLObject.LIST, false);
    // an integer is read as a real where a real is asked for
    assertEquals(10.0, graphics.getValue("x", GMLObject.DOUBLE));
    assertEquals(2.5, graphics.getValue("y", GMLObject.DOUBLE));
    // A real is not returned where an integer is asked for, though an integer is returned where a
    // real is asked for.
    assertNull(graphics.getValue("y", GMLObject.INTEGER));
    // After the first node was found, the next call returns the second node and then null,
    // although an edge follows in the same list.
    assertEquals(2, graph.getNextGMLSubObject().getValue("id", GMLObject.INTEGER));
    assertNull(graph.getNextGMLSubObject());
    GMLObject point = graph.getGMLSubObject("edge", GMLObject.LIST, false)
        .getGMLSubObject("graphics", GMLObject.LIST, false)
        .getGMLSubObject("Line", GMLObject.LIST, false)
        .getGMLSubObject("point", GMLObject.LIST, false);
    // -2.5E-1 is read as -0.25, so exponents and signs are parsed.
    assertEquals(-0.25, point.getValue("y", GMLObject.DOUBLE));
  }

  @Test
  void labelStylesAreWrittenAsBareNumbersAndReadBack() throws IOException {
    // the list Node.setGMLvalues makes of its label styles
    GMLObject node = new GMLObject("", GMLObject.LIST);
    GMLObject styles = new GMLObject("labelFont", GMLObject.LIST);
    node.addObjectToEnd(styles);
    styles.addObjectToEnd(new GMLObject(Integer.toString(1), GMLObject.INTEGER));
    styles.addObjectToEnd(new GMLObject(Integer.toString(3), GMLObject.INTEGER));
    String text = write(node);
    // Each value is written on its own line, two spaces in, with no key before it.
    assertEquals("labelFont [\n  1\n  3\n]\n", text);
    GMLObject again = GMLObject.read(new StringReader(text));
    assertEquals(text, write(again));
    // getValues gives the values in written order as Integer objects.
    assertEquals(List.of(1, 3), again.getGMLSubObject("labelFont", GMLObject.LIST, false).getValues());
  }

  @Test
  void malformedInputIsRejected() {
    // In order: a list that is not closed, a word where a value is due, a string that is not
    // closed, and a stray closing bracket.
    assertThrows(IOException.class, () -> GMLObject.read(new StringReader("graph [ node [ id 1 ]")));
    assertThrows(IOException.class, () -> GMLObject.read(new StringReader("id one")));
    assertThrows(IOException.class, () -> GMLObject.read(new StringReader("label \"open")));
    assertThrows(IOException.class, () -> GMLObject.read(new StringReader("id 1 ]")));
  }
}
