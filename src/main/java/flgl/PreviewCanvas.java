/*
 * Paints the print preview by calling the panel's printable once per visible page, each time into
 * a scaled, clipped graphics for that page's cell. It shares its state through the panel's fields.
 * It writes the page counts there when built, reads the size mode, offset and visible grid on
 * every paint, and appends entries to the panel's combo box when it is added to a window.
 */
package flgl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.print.PrinterException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Shows the pages of a print preview panel's printable: <tt>visibleAcross</tt> by
 * <tt>visibleDown</tt> pages from <tt>pageOffset</tt> on, at the panel's size mode. It takes the
 * page counts from the panel's data and adds the two-page and all-pages choices the document has.
 */
class PreviewCanvas extends JComponent {
  private static final int GAP = 10;
  // preview size of a page in the screen size mode
  private static final int SCREEN_SIZE = 100;

  private final PrintPreviewPanel panel;

  PreviewCanvas(PrintPreviewPanel panel) {
    this.panel = panel;
    // Counts below one are raised to one, so there is always at least one page to show.
    panel.horizontalPages = Math.max(panel.data.getHorizontalPages(), 1);
    panel.verticalPages = Math.max(panel.data.getVerticalPages(), 1);
    setBorder(BorderFactory.createEmptyBorder(GAP, GAP, GAP, GAP));
    setBackground(Color.GRAY);
    setOpaque(true);
    // The preferred size fits one screen-mode page plus the gaps.
    setPreferredSize(new Dimension(SCREEN_SIZE + 3 * GAP, SCREEN_SIZE + 3 * GAP));
  }

  /** The panel builds its page-count choice after this canvas: add the further choices now. */
  @Override
  public void addNotify() {
    super.addNotify();
    int pages = panel.horizontalPages * panel.verticalPages;
    // Guards against adding the entries again, since addNotify runs each time the canvas is added
    // to a displayed hierarchy. The check expects the combo box to hold exactly its one starting
    // entry.
    if (panel.pageCountCombo.getItemCount() == 1) {
      // A 2-by-1 grid (2 pages) adds only the first entry, a 2-by-2 grid (4 pages) adds both, and
      // a single page adds none.
      if (pages >= 2) {
        panel.pageCountCombo.addItem(PrintPreviewPanel.strings[8]);
      }
      if (pages > 2) {
        panel.pageCountCombo.addItem(PrintPreviewPanel.strings[35]);
      }
    }
  }

  @Override
  protected void paintComponent(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    double width = panel.pageFormat.getWidth();
    double height = panel.pageFormat.getHeight();
    // In landscape the cell is the page turned sideways, so the cell's width is the paper's
    // height.
    boolean landscape = panel.data.isLandscape();
    double pageWidth = landscape ? height : width;
    double pageHeight = landscape ? width : height;
    double scaleX;
    double scaleY;
    switch (panel.sizeMode) {
      case 1: // points: one pixel a point
        scaleX = scaleY = 1.0;
        break;
      case 2: // 100 pixels an inch
        scaleX = scaleY = 100.0 / 72.0;
        break;
      case 3: // the device resolution
        // A 300 dpi printer gives 300 / 72, about 4.17 pixels a point.
        scaleX = panel.data.getHorizontalResolution() / 72.0;
        scaleY = panel.data.getVerticalResolution() / 72.0;
        break;
      default: // screen: the page fits a square of SCREEN_SIZE pixels
        // A 612-by-792 point page gives scale min(0.163, 0.126) = 0.126, a cell of about 77 by 100
        // pixels.
        scaleX = scaleY = Math.min(SCREEN_SIZE / pageWidth, SCREEN_SIZE / pageHeight);
        break;
    }
    int cellWidth = (int) (pageWidth * scaleX);
    int cellHeight = (int) (pageHeight * scaleY);
    Insets insets = getInsets();
    int pages = panel.horizontalPages * panel.verticalPages;
    for (int row = 0; row < panel.visibleDown; row++) {
      for (int column = 0; column < panel.visibleAcross; column++) {
        // Pages run row by row from pageOffset: with 3 visible across and offset 6, row 1 column 2
        // shows page 11. Indexes outside the document leave their cell empty.
        int page = panel.pageOffset + row * panel.visibleAcross + column;
        if (page < 0 || page >= pages) {
          continue;
        }
        // The space between cells equals the left and top border insets, GAP pixels each.
        int x = insets.left + column * (cellWidth + insets.left);
        int y = insets.top + row * (cellHeight + insets.top);
        // g.create with a rectangle gives a graphics translated to the cell and clipped to it, so
        // a page can't draw over its neighbours.
        Graphics2D pageGraphics = (Graphics2D) g.create(x, y, cellWidth, cellHeight);
        pageGraphics.setColor(Color.WHITE);
        pageGraphics.fillRect(0, 0, cellWidth, cellHeight);
        pageGraphics.scale(scaleX, scaleY);
        // print turns landscape pages onto the upright paper. This shift and quarter turn lay that
        // upright paper into the wide cell, so the graph shows upright in it.
        if (landscape) {
          // the printable draws on the upright page: turn it on its side
          pageGraphics.translate(height, 0);
          pageGraphics.rotate(Math.PI / 2);
        }
        pageGraphics.setColor(Color.BLACK);
        try {
          panel.printable.print(pageGraphics, panel.pageFormat, page);
        } catch (PrinterException e) {
          // The transformed graphics is replaced by a fresh one so the error text is drawn
          // unscaled and unrotated; String.valueOf keeps a null message from failing.
          pageGraphics.dispose();
          pageGraphics = (Graphics2D) g.create(x, y, cellWidth, cellHeight);
          pageGraphics.setColor(Color.RED);
          pageGraphics.drawString(String.valueOf(e.getMessage()), 4, 16);
        }
        pageGraphics.dispose();
        g.setColor(Color.DARK_GRAY);
        // The frame sits one pixel outside the cell so it doesn't cover the page's edge.
        g.drawRect(x - 1, y - 1, cellWidth + 1, cellHeight + 1);
      }
    }
  }
}
