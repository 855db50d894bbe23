package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class CCPU {

  final static DataFlavor flavor;

  public CCPU(Layout layout) {
    this.layout = layout;
  }

  public void copySelected() {
    Node[] selectednodes = layout.getSelectedNodes();
    Node[] nodes = new Node[selectednodes.length];
    for (int i = 0; i < selectednodes.length; i++) {
      Node node = selectednodes[i].copyNode();
      selectednodes[i].data = node;
      nodes[i] = node;
    }
    int edgecount = 0;
    for (Iterator<Edge> ei = layout.getGraph().getEdges(); ei.hasNext(); ) {
      Edge e = ei.next();
      if (!layout.isSelected(e.getTail())) {
        continue;
      }
      if (!layout.isSelected(e.getHead())) {
        continue;
      }
      edgecount++;
    }
    Edge[] edges = new Edge[edgecount];
    int i = 0;
    for (Iterator<Edge> ei = layout.getGraph().getEdges(); ei.hasNext(); ) {
      Edge e = ei.next();
      if (!layout.isSelected(e.getTail())) {
        continue;
      }
      if (!layout.isSelected(e.getHead())) {
        continue;
      }
      edges[i++] = e.copyEdge((Node) e.getTail().data, (Node) e.getHead().data);
    }
    ClipboardData data = new ClipboardData();
    data.nodes = nodes;
    data.edges = edges;
    ClipboardTransfer transfer = new ClipboardTransfer(data);
    try {
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transfer, transfer);
    } catch (IllegalStateException e) {
      JOptionPane.showMessageDialog(null, strings[2], strings[1], JOptionPane.ERROR_MESSAGE);
    }
  }

  public boolean paste() {
    layout.unselectItems();
    Transferable t = null;
    try {
      t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
    } catch (IllegalStateException e) {
      JOptionPane.showMessageDialog(null, strings[4], strings[0], JOptionPane.ERROR_MESSAGE);
    }
    Object o = null;
    if (t != null) {
      try {
        o = t.getTransferData(flavor);
      } catch (IOException | UnsupportedFlavorException ex) {
        return false;
      }
    }
    if (!(o instanceof ClipboardData)) {
      return false;
    }
    ClipboardData dat = (ClipboardData) o;
    if (dat.nodes == null || dat.nodes.length == 0) {
      return false;
    }
    double shift = 10d / layout.getScale(null);
    for (int i = 0; i < dat.nodes.length; i++) {
      Node original = dat.nodes[i];
      Node copy = original.copyNode();
      original.data = copy;
      copy.move(shift, shift);
      layout.addNode(copy);
      layout.setNodeSelected(copy, true);
      dat.nodes[i].data = copy;
    }
    if (dat.edges == null || dat.edges.length == 0) {
      return true;
    }
    for (int i = 0; i < dat.edges.length; i++) {
      Edge original = dat.edges[i];
      Edge copy = original.copyEdge((Node) original.getTail().data, (Node) original.getHead().data);
      copy.move(shift, shift);
      layout.addEdge(copy);
    }
    return true;
  }

  private final Layout layout;
  private static final String[] strings;

  // Builds the string table from two encoded segments, then the clipboard flavor.
  static {
    String[] decoded = new String[5];
    int count = 0;
    String encoded = "";
    int length = "".length();
    char chunkLength = '\u000b';
    int pos = -1;
    outer:
    while (true) {
      int key = 23;
      pos++;
      String chunk = encoded.substring(pos, pos + chunkLength);
      int pass = -1;
      while (true) {
        String value = decodeString(key, toKeyChars(chunk));
        switch (pass) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < length) {
              chunkLength = encoded.charAt(pos);
              break;
            }
            strings = decoded;
            flavor = new DataFlavor(ClipboardData.class, strings[3]);
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < length) {
              chunkLength = encoded.charAt(pos);
              continue outer;
            }
            encoded = "";
            length = "".length();
            chunkLength = '\b';
            pos = -1;
            break;
        }
        key = 71;
        pos++;
        chunk = encoded.substring(pos, pos + chunkLength);
        pass = 0;
      }
    }
  }

  private static char[] toKeyChars(String string) {
    char[] cArray = string.toCharArray();
    if (cArray.length < 2) {
      int n = 0;
      cArray[n] = (char) (cArray[n] ^ '\u002c');
    }
    return cArray;
  }

  private static String decodeString(int key, char[] cArray) {
    for (int n = 0; n < cArray.length; n++) {
      int mask;
      switch (n % 7) {
        case 0:
          mask = 70;
          break;
        case 1:
          mask = 17;
          break;
        case 2:
          mask = 69;
          break;
        case 3:
          mask = 17;
          break;
        case 4:
          mask = 114;
          break;
        case 5:
          mask = 20;
          break;
        default:
          mask = 44;
          break;
      }
      cArray[n] = (char) (cArray[n] ^ (key ^ mask));
    }
    return new String(cArray).intern();
  }
}
