/*
 * Represents a GML document as a tree of these objects. Each has a key, a fixed type, and either a
 * value or child pairs in file order. Parser turns text into that tree and writeChildren turns it
 * back, escaping strings so they survive the round trip. Callers walk the tree with
 * getGMLSubObject and getNextGMLSubObject, which keep the search state on the object itself, so
 * only one such walk can run over a given object at a time. getValue and setValue look up single
 * pairs without touching that state.
 */
package flgl.graph;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * One key-value pair of a GML (Graph Modelling Language) file. The value is an integer
 * (type 0), a real (type 1), a string (type 2) or a list of further pairs (type 3). A list
 * may also hold bare numbers, such as a node's label styles: pairs whose key is the number and
 * that have no value of their own.
 * <p><tt>read</tt> parses a whole file into a list object holding its top-level pairs;
 * <tt>write</tt> writes the pairs held by a list object.</p>
 */
public class GMLObject {
  public static final int INTEGER = 0;
  public static final int DOUBLE = 1;
  public static final int STRING = 2;
  public static final int LIST = 3;

  private final String key;
  private final int type;
  /**
   * Null for lists and for bare numbers; a bare number keeps its text in key.
   */
  private Object value;
  private final List<GMLObject> children = new ArrayList<>();

  // state of the enumeration started by getGMLSubObject
  private String searchKey;
  private int searchType;
  /**
   * -1 means the next search starts at the first child; children.size() marks a finished walk.
   */
  private int searchIndex = -1;

  public GMLObject(String key, int type) {
    this.key = key;
    this.type = type;
  }

  /** The value of this pair: an Integer, Double or String, or null for a list. */
  public Object getValue() {
    return value;
  }

  /**
   * Returns the first contained pair with the given key and type and starts an enumeration
   * of such pairs (see <tt>getNextGMLSubObject</tt>). When there is none, a new empty one is
   * added if <tt>create</tt> is set; otherwise null is returned.
   */
  public GMLObject getGMLSubObject(String key, int type, boolean create) {
    searchKey = key;
    searchType = type;
    searchIndex = -1;
    GMLObject found = getNextGMLSubObject();
    if (found == null && create) {
      found = new GMLObject(key, type);
      addObjectToEnd(found);
      // The new pair counts as found, so the next getNextGMLSubObject call continues after it.
      searchIndex = children.size() - 1;
    }
    return found;
  }

  /** Continues the enumeration started by <tt>getGMLSubObject</tt>; null at its end. */
  public GMLObject getNextGMLSubObject() {
    // Before any getGMLSubObject call there is no walk, so null is returned.
    if (searchKey == null) {
      return null;
    }
    for (int i = searchIndex + 1; i < children.size(); i++) {
      GMLObject child = children.get(i);
      if (child.type == searchType && child.key.equals(searchKey)) {
        searchIndex = i;
        return child;
      }
    }
    searchIndex = children.size();
    return null;
  }

  /**
   * The value of the first contained pair with this key and type, or null. A real is also
   * read from an integer pair, since GML writes whole numbers without a decimal point.
   */
  public Object getValue(String key, int type) {
    for (GMLObject child : children) {
      // The first pair with the key decides unless its type doesn't fit, in which case later pairs
      // with that key are tried. A real pair asked for as INTEGER is never narrowed.
      if (child.key.equals(key)) {
        if (child.type == type) {
          return child.value;
        }
        if (type == DOUBLE && child.type == INTEGER) {
          // With x written as 3, asking for DOUBLE gives 3.0.
          return ((Integer) child.value).doubleValue();
        }
      }
    }
    return null;
  }

  /** Sets the value of the first contained pair with this key and type, adding it if needed. */
  public void setValue(String key, int type, Object value) {
    for (GMLObject child : children) {
      // A pair with the same key but another type is left alone, and a second pair is added.
      if (child.type == type && child.key.equals(key)) {
        child.value = value;
        return;
      }
    }
    GMLObject child = new GMLObject(key, type);
    child.value = value;
    addObjectToEnd(child);
  }

  /** The bare numbers this list holds, in order. */
  public List<Object> getValues() {
    List<Object> values = new ArrayList<>();
    for (GMLObject child : children) {
      // Bare numbers are the non-list pairs with no value; their number is parsed again from the
      // key text.
      if (child.type != LIST && child.value == null) {
        values.add(child.type == INTEGER ? (Object) Integer.valueOf(child.key) : Double.valueOf(child.key));
      }
    }
    return values;
  }

  public void addObjectToEnd(GMLObject object) {
    children.add(object);
  }

  /*------------------------------------------------------------------------------------------------
  |  Reading and writing
  ------------------------------------------------------------------------------------------------*/

  /** Parses GML text into a list object (with an empty key) holding its top-level pairs. */
  public static GMLObject read(Reader in) throws IOException {
    Parser parser = new Parser(in);
    GMLObject root = new GMLObject("", LIST);
    parser.readList(root, false);
    return root;
  }

  /** Writes the pairs held by this list object as GML text. */
  public void write(Writer out) throws IOException {
    writeChildren(out, "");
  }

  private void writeChildren(Writer out, String indent) throws IOException {
    for (GMLObject child : children) {
      out.write(indent);
      out.write(child.key);
      // A bare number is written as its text alone on a line.
      if (child.type != LIST && child.value == null) {
        out.write('\n');
        continue;
      }
      out.write(' ');
      if (child.type == LIST) {
        out.write("[\n");
        child.writeChildren(out, indent + "  ");
        out.write(indent);
        out.write(']');
      } else if (child.type == STRING) {
        out.write('"');
        // & is escaped first so the & that &quot; adds isn't escaped again. The reader undoes this
        // in the opposite order, so a literal &quot; is written as &amp;quot; and read back
        // unchanged.
        out.write(child.value.toString().replace("&", "&amp;").replace("\"", "&quot;"));
        out.write('"');
      } else {
        out.write(child.value.toString());
      }
      out.write('\n');
    }
  }

  private static final class Parser {
    private final Reader in;
    /**
     * One character of lookahead, -1 at end of input; every method leaves it on the first
     * character it hasn't used.
     */
    private int c;

    Parser(Reader in) throws IOException {
      this.in = in;
      c = in.read();
    }

    /** Reads pairs into <tt>list</tt> up to its closing bracket, or to the end of the input. */
    void readList(GMLObject list, boolean bracketed) throws IOException {
      while (true) {
        skipSpace();
        if (c < 0) {
          if (bracketed) {
            throw new IOException("GML: missing ']'");
          }
          return;
        }
        if (c == ']') {
          if (!bracketed) {
            throw new IOException("GML: unexpected ']'");
          }
          // The closing bracket is consumed so the enclosing list goes on after it.
          c = in.read();
          return;
        }
        String key = token();
        skipSpace();
        // A token starting with a sign, dot or digit is a bare number with no value, so the text 1
        // 2 gives two bare numbers rather than key 1 with value 2.
        if ("+-.0123456789".indexOf(key.charAt(0)) >= 0) {
          // The key text is parsed only to choose between INTEGER and DOUBLE; text such as 1a
          // fails and raises IOException.
          list.addObjectToEnd(new GMLObject(key, number(key, key) instanceof Integer ? INTEGER : DOUBLE));
        } else if (c == '[') {
          c = in.read();
          GMLObject child = new GMLObject(key, LIST);
          // Nested lists recurse with bracketed set, so they must end with a ].
          readList(child, true);
          list.addObjectToEnd(child);
        } else if (c == '"') {
          StringBuilder text = new StringBuilder();
          // Everything up to the next quote is taken literally, newlines included; there is no
          // backslash escape.
          for (c = in.read(); c != '"'; c = in.read()) {
            if (c < 0) {
              throw new IOException("GML: unterminated string after key " + key);
            }
            text.append((char) c);
          }
          c = in.read();
          // setValueAtEnd always appends, so repeated keys such as several label lines are all
          // kept in order, where setValue would overwrite the first.
          list.setValueAtEnd(key, STRING,
              text.toString().replace("&quot;", "\"").replace("&amp;", "&"));
        } else {
          // Anything else must be a number token: id 3 gives INTEGER 3 and x 12.5 gives DOUBLE
          // 12.5.
          Object number = number(token(), key);
          list.setValueAtEnd(key, number instanceof Integer ? INTEGER : DOUBLE, number);
        }
      }
    }

    private static Object number(String text, String key) throws IOException {
      try {
        // Integer is tried first, so 3 is an Integer and 3.0 a Double. 3000000000 overflows int
        // and becomes the Double 3.0E9.
        return Integer.valueOf(text);
      } catch (NumberFormatException notInteger) {
        try {
          return Double.valueOf(text);
        } catch (NumberFormatException notReal) {
          throw new IOException("GML: bad value '" + text + "' for key " + key);
        }
      }
    }

    private void skipSpace() throws IOException {
      while (c >= 0) {
        if (c == '#') {
          // A # starts a comment that runs to the end of the line; the newline is then skipped as
          // whitespace.
          while (c >= 0 && c != '\n') {
            c = in.read();
          }
        } else if (Character.isWhitespace(c)) {
          c = in.read();
        } else {
          return;
        }
      }
    }

    private String token() throws IOException {
      StringBuilder text = new StringBuilder();
      while (c >= 0 && !Character.isWhitespace(c) && c != '[' && c != ']' && c != '"') {
        text.append((char) c);
        c = in.read();
      }
      // An empty token means a bracket or quote stood where a key or number was expected, e.g. a [
      // right after another [.
      if (text.length() == 0) {
        throw new IOException(c < 0 ? "GML: unexpected end" : "GML: unexpected '" + (char) c + "'");
      }
      return text.toString();
    }
  }

  private void setValueAtEnd(String key, int type, Object value) {
    GMLObject child = new GMLObject(key, type);
    child.value = value;
    addObjectToEnd(child);
  }
}
