/*
 * Builds the graph window: a toolbar whose buttons run open, save, copy, paste and print preview,
 * above a scrollable GraphView. All of them work on one shared Layout, which the CCPU instance
 * also holds. Opening reads a GML file into that layout's graph, and saving writes it back.
 * Printing first calls paginate, which stores the page format, the printed area and the page grid
 * in fields. The preview dialog and then the printer job both read those fields through print and
 * the PrintPreviewPanel.Data methods, so paginate must run before either.
 */
package flgl;

import flgl.graph.DrawingMode;
import flgl.graph.GMLObject;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.util.Matrix44;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.print.PrintService;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A window that shows a graph read from a GML file: nodes are selected by clicking (shift adds),
 * copied and pasted through the clipboard, saved as GML and printed after a
 * preview. Printing tiles the graph at one point a unit over as many pages as it needs.
 */
public class GraphEditor extends JPanel implements Printable, PrintPreviewPanel.Data {
  /**
   * Blank border in model units: kept around the nodes when printing and sizing the view, and used
   * as the view offset given to a newly opened graph.
   */
  private static final double MARGIN = 20.0;

  private final Layout layout = new Layout();
  private final CCPU ccpu = new CCPU(layout);
  private final GraphView view = new GraphView();
  private final JFileChooser chooser = new JFileChooser();

  // page layout of the last print preview
  private PageFormat pageFormat;
  private Rectangle2D printBounds;
  private boolean landscape;
  private int pagesAcross = 1;
  private int pagesDown = 1;

  public GraphEditor() {
    super(new BorderLayout());
    // Node colours are set up from the view's background, which the GraphView constructor has
    // already made white, since field initializers run before this body.
    Node.initColors(view.getBackground());
    chooser.setFileFilter(new FileNameExtensionFilter("GML", "gml"));
    JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
    addButton(toolbar, "Open GML...", this::open);
    addButton(toolbar, "Save GML...", this::save);
    addButton(toolbar, "Copy", ccpu::copySelected);
    // Paste is followed by a repaint so the pasted items appear without waiting for another event.
    addButton(toolbar, "Paste", () -> {
      ccpu.paste();
      view.repaint();
    });
    addButton(toolbar, "Print preview...", this::printPreview);
    add(toolbar, BorderLayout.NORTH);
    add(new JScrollPane(view), BorderLayout.CENTER);
  }

  /** Opens a graph window over the given owner. */
  public static void showWindow(Component owner) {
    JFrame frame = new JFrame("Graph");
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.setContentPane(new GraphEditor());
    frame.setSize(700, 500);
    frame.setLocationRelativeTo(owner);
    frame.setVisible(true);
  }

  private void addButton(JPanel toolbar, String text, Runnable action) {
    JButton button = new JButton(text);
    button.addActionListener(e -> action.run());
    toolbar.add(button);
  }

  private void open() {
    if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
      return;
    }
    try (Reader in = Files.newBufferedReader(chooser.getSelectedFile().toPath(), StandardCharsets.UTF_8)) {
      Graph graph = layout.getGraph();
      // Counting nodes before reading tells whether the layout was empty, since readGML appends to
      // the existing graph instead of replacing it.
      int oldCount = graph.getNodes().size();
      graph.readGML(GMLObject.read(in));
      // The selection is cleared so no node picked before the open stays selected alongside the
      // new ones.
      layout.unselectItems();
      // show the new nodes' area from the view's upper left corner
      Rectangle2D bounds = layout.getBounds();
      // Only a first graph moves the view; opening into a non-empty layout keeps the current view.
      // A graph whose bounds start at (-50, 30) gets translation (70, -10).
      if (oldCount == 0 && bounds != null) {
        layout.getViewMatrix().translateX = MARGIN - bounds.getX();
        layout.getViewMatrix().translateY = MARGIN - bounds.getY();
      }
      // revalidate lets the scroll pane ask getPreferredSize again, since the bounds have changed.
      view.revalidate();
      view.repaint();
    } catch (IOException e) {
      // Parse errors from GMLObject.read and readGML also arrive as IOException, so their messages
      // are shown here.
      JOptionPane.showMessageDialog(this, e.getMessage(), "Open GML", JOptionPane.ERROR_MESSAGE);
    }
  }

  private void save() {
    if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
      return;
    }
    // The root has an empty key because write prints only the pairs it holds, never the root's own
    // key.
    GMLObject root = new GMLObject("", GMLObject.LIST);
    // writeGML also gives ids to nodes that lack one, so saving changes the nodes in memory.
    layout.getGraph().writeGML(root);
    try (Writer out = Files.newBufferedWriter(chooser.getSelectedFile().toPath(), StandardCharsets.UTF_8)) {
      root.write(out);
    } catch (IOException e) {
      JOptionPane.showMessageDialog(this, e.getMessage(), "Save GML", JOptionPane.ERROR_MESSAGE);
    }
  }

  /** Shows the pages in a print preview and prints them if the user asks for it there. */
  private void printPreview() {
    PrinterJob job = PrinterJob.getPrinterJob();
    // Uses the job's default page. paginate must run before the preview is built, because the
    // preview reads the page grid and the pageFormat it sets.
    paginate(job.defaultPage());
    Window owner = SwingUtilities.getWindowAncestor(this);
    JDialog dialog = new JDialog(owner, "Print preview", JDialog.ModalityType.APPLICATION_MODAL);
    // The editor is passed both as the printable and as the Data source, so the preview draws
    // pages with print and takes its counts from the getters below.
    PrintPreviewPanel preview = new PrintPreviewPanel(this, pageFormat, this) {
      @Override
      public void close() {
        // Disposing the dialog ends the modal setVisible call below, letting this method go on.
        dialog.dispose();
      }
    };
    dialog.setContentPane(preview);
    dialog.pack();
    dialog.setLocationRelativeTo(owner);
    dialog.setVisible(true);
    // setVisible blocks until the modal dialog closes, so the button press is known by the time it
    // returns.
    if (!preview.printPressed()) {
      return;
    }
    // Printing uses the same pageFormat the preview laid out, so the job tiles pages with the same
    // grid.
    job.setPrintable(this, pageFormat);
    try {
      if (job.printDialog()) {
        job.print();
      }
    } catch (PrinterException e) {
      JOptionPane.showMessageDialog(this, e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Lays the graph out on pages of the given (upright) format: sideways when it is wider than
   * tall, over as many pages across and down as its size at one point a unit needs.
   */
  void paginate(PageFormat format) {
    pageFormat = format;
    Rectangle2D bounds = layout.getBounds();
    // With no visible nodes, an empty rectangle at the origin is used, so the printed area is 40
    // by 40 and fits on one page.
    if (bounds == null) {
      bounds = new Rectangle2D.Double();
    }
    printBounds = new Rectangle2D.Double(bounds.getX() - MARGIN, bounds.getY() - MARGIN,
        bounds.getWidth() + 2 * MARGIN, bounds.getHeight() + 2 * MARGIN);
    // Equal width and height stay upright. In landscape, the page's width and height swap below so
    // the grid is counted on the sideways page.
    landscape = printBounds.getWidth() > printBounds.getHeight();
    double width = landscape ? format.getImageableHeight() : format.getImageableWidth();
    double height = landscape ? format.getImageableWidth() : format.getImageableHeight();
    // Pages are counted at one point a model unit. A 1000-by-400 area on a page with 468-by-648
    // imageable points is landscape, so width 648 and height 468 give 2 pages across and 1 down.
    // max keeps at least one page each way.
    pagesAcross = Math.max(1, (int) Math.ceil(printBounds.getWidth() / width));
    pagesDown = Math.max(1, (int) Math.ceil(printBounds.getHeight() / height));
  }

  @Override
  public int print(Graphics g, PageFormat format, int page) {
    // Pages are numbered row by row across the grid; any index past the last tells the job to
    // stop.
    if (page >= pagesAcross * pagesDown) {
      return NO_SUCH_PAGE;
    }
    // Works on a copy so the translation, rotation and clip don't leak into the caller's graphics.
    Graphics2D g2 = (Graphics2D) g.create();
    double width = format.getImageableWidth();
    double height = format.getImageableHeight();
    g2.translate(format.getImageableX(), format.getImageableY());
    if (landscape) {
      // After this shift and turn, the drawing's x axis runs up the page from its bottom edge and
      // its y axis runs to the right, so a wide graph lies along the paper's long side. Width and
      // height then swap to match.
      g2.translate(0, height);
      g2.rotate(-Math.PI / 2);
      double t = width;
      width = height;
      height = t;
    }
    // The clip is set before the tile shift, so it covers exactly this page's imageable area and
    // hides the neighbouring tiles.
    g2.clip(new Rectangle2D.Double(0, 0, width, height));
    // The column is page % pagesAcross and the row is page / pagesAcross. With 2 across, page 3 is
    // column 1, row 1: it is shifted left by one page width and up by one page height, and the
    // corner of printBounds lands at the page's origin.
    g2.translate(-(page % pagesAcross) * width - printBounds.getX(),
        -(page / pagesAcross) * height - printBounds.getY());
    // A new Matrix44 is used instead of the view matrix, so the view translation set in open
    // doesn't move the printed graph.
    layout.draw(g2, new Matrix44(), DrawingMode.NORMAL);
    g2.dispose();
    return PAGE_EXISTS;
  }

  @Override
  public int getHorizontalPages() {
    return pagesAcross;
  }

  @Override
  public int getVerticalPages() {
    return pagesDown;
  }

  @Override
  public int getHorizontalResolution() {
    PrinterResolution resolution = defaultResolution();
    // Falls back to the screen resolution when there is no printer or the printer has no default
    // resolution. The preview divides this dpi by 72 for its device size mode.
    return resolution == null ? Toolkit.getDefaultToolkit().getScreenResolution()
        : resolution.getCrossFeedResolution(PrinterResolution.DPI);
  }

  @Override
  public int getVerticalResolution() {
    PrinterResolution resolution = defaultResolution();
    return resolution == null ? Toolkit.getDefaultToolkit().getScreenResolution()
        : resolution.getFeedResolution(PrinterResolution.DPI);
  }

  /** The default resolution of the default printer, or null where there is none. */
  private static PrinterResolution defaultResolution() {
    PrintService service = PrinterJob.getPrinterJob().getPrintService();
    if (service == null) {
      return null;
    }
    return (PrinterResolution) service.getDefaultAttributeValue(PrinterResolution.class);
  }

  @Override
  public boolean isLandscape() {
    return landscape;
  }

  /** Draws the layout; clicks select nodes. */
  private final class GraphView extends JComponent {
    GraphView() {
      setBackground(Color.WHITE);
      setOpaque(true);
      MouseAdapter mouse = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
          // A 3-pixel slack around the click lets near misses at a node's edge still hit it.
          Node node = layout.nodeAt(e.getX(), e.getY(), 3);
          // Without shift, a click on empty space or on an unselected node clears the selection,
          // but a click on an already selected node keeps the group.
          if (!e.isShiftDown() && (node == null || !layout.isSelected(node))) {
            layout.unselectItems();
          }
          if (node != null) {
            // Plain clicks select the node and shift clicks toggle it, so a shift click on a
            // selected node unselects it.
            layout.setNodeSelected(node, !e.isShiftDown() || !layout.isSelected(node));
          }
          repaint();
        }
      };
      addMouseListener(mouse);
    }

    @Override
    public Dimension getPreferredSize() {
      Rectangle2D bounds = layout.getBounds();
      if (bounds == null) {
        return new Dimension(400, 300);
      }
      // The size reaches past the lowest, rightmost node corner, mapped by the view matrix, plus a
      // margin, so the scroll pane can reach every visible node.
      return new Dimension((int) (layout.getViewMatrix().viewX(bounds.getMaxX()) + MARGIN),
          (int) (layout.getViewMatrix().viewY(bounds.getMaxY()) + 2 * MARGIN));
    }

    @Override
    protected void paintComponent(Graphics g) {
      // The background is filled first because the component is opaque and must paint every pixel.
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
      layout.draw((Graphics2D) g, layout.getViewMatrix(), DrawingMode.NORMAL);
    }
  }
}
