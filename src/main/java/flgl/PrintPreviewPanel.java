/*
 * A Swing print-preview panel that shows a scrollable canvas of pages with a toolbar for paging,
 * choosing how many pages to show and picking a sizing mode, plus print and cancel buttons. Every
 * control shares one listener that changes the view fields (pages across and down, the first page
 * shown, the size mode) and then calls updatePreview, which sizes the canvas, enables or disables
 * the paging buttons and rewrites the page label. Subclasses supply close(). The print button sets
 * a flag before closing, so printPressed can be read after the panel has gone.
 */
package flgl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.AwtEventHooks;
import unnamed.CharsetComboBox;
import unnamed.ThemeManager;

public abstract class PrintPreviewPanel extends JPanel {

  /**
   * These modes only change how updatePreview works out the canvas's preferred size. They do not
   * change the rest of the view state.
   */
  private static final int MODE_SCREEN = 0;
  private static final int MODE_POINTS = 1;
  private static final int MODE_INCHES = 2;
  private static final int MODE_DEVICE = 3;
  /**
   * This caps the page grid in the show-all-pages view, so a 20-page-wide layout shows 12 across.
   */
  private static final int MAX_PAGES_PER_SIDE = 12;

  public PrintPreviewPanel(
      Printable printable,
      PageFormat format,
      Data data
  ) {
    // Passing false to JPanel turns off double buffering for this panel.
    super(false);
    this.printable = printable;
    this.pageFormat = format;
    this.data = data;
    setLayout(new BorderLayout());
    canvas = new PreviewCanvas(this);
    JScrollPane scroller = new JScrollPane(canvas);
    scroller.setBorder(BorderFactory.createLoweredBevelBorder());
    scroller.setViewportBorder(ThemeManager.getInstance().getViewportBorder());
    add(scroller, strings[5]);

    JPanel toolbar = new JPanel(false);
    ((FlowLayout) toolbar.getLayout()).setAlignment(FlowLayout.LEFT);
    ((FlowLayout) toolbar.getLayout()).setHgap(0);
    ((FlowLayout) toolbar.getLayout()).setVgap(0);
    prevButton = new JButton(strings[18]);
    prevButton.setToolTipText(strings[14]);
    ActionListener listener = (ActionEvent ae) -> {
      // Combo boxes report their selected text and buttons report their action command. Each
      // control's text must therefore match one of the string-table entries compared below, or the
      // click does nothing.
      String command = ae.getSource() instanceof JComboBox ? AwtEventHooks.getSelectedText(((JComboBox) ae.getSource())) : ae.getActionCommand();
      if (command.equals(strings[1])) {
        visibleAcross = 1;
        visibleDown = 1;
        updatePreview(true);
      } else if (command.equals(strings[8])) {
        // For the two-page view, the offset is pulled back so both slots hold real pages. With 3
        // pages and offset 2 it becomes max(0, 1) = 1, showing pages 2 and 3; with one page it
        // becomes 0.
        if (pageOffset + 2 > horizontalPages * verticalPages) {
          pageOffset = Math.max(0, horizontalPages * verticalPages - 2);
        }
        visibleAcross = 2;
        visibleDown = 1;
        updatePreview(true);
      } else if (command.equals(strings[35]) || command.equals(strings[12])) {
        pageOffset = 0;
        visibleAcross = horizontalPages;
        visibleDown = verticalPages;
        if (visibleAcross > MAX_PAGES_PER_SIDE) {
          visibleAcross = MAX_PAGES_PER_SIDE;
        }
        if (visibleDown > MAX_PAGES_PER_SIDE) {
          visibleDown = MAX_PAGES_PER_SIDE;
        }
        updatePreview(true);
      } else if (command.equals(strings[10])) {
        // Next and previous move by one page, not by a whole screen. The offset is only kept in
        // range by the button enabling in updatePreview.
        pageOffset++;
        updatePreview(false);
      } else if (command.equals(strings[30])) {
        pageOffset--;
        updatePreview(false);
      } else if (command.equals(strings[16])) {
        sizeMode = MODE_SCREEN;
        updatePreview(true);
      } else if (command.equals(strings[28])) {
        sizeMode = MODE_POINTS;
        updatePreview(true);
      } else if (command.equals(strings[13])) {
        sizeMode = MODE_INCHES;
        updatePreview(true);
      } else if (command.equals(strings[22])) {
        sizeMode = MODE_DEVICE;
        updatePreview(true);
      } else if (command.equals(strings[25])) {
        // The flag is set before close() so a caller that waits for the panel to close can still
        // read it through printPressed.
        printRequested = true;
        close();
      } else if (command.equals(strings[3])) {
        close();
      }
    };
    prevButton.addActionListener(listener);
    // Both paging buttons start disabled and only change when updatePreview runs.
    prevButton.setEnabled(false);
    toolbar.add(prevButton);
    nextButton = new JButton(strings[32]);
    nextButton.setToolTipText(strings[27]);
    nextButton.addActionListener(listener);
    nextButton.setEnabled(false);
    toolbar.add(nextButton);
    pageCountCombo = new CharsetComboBox<String>(strings[6]);
    pageCountCombo.addItem(strings[0]);
    pageCountCombo.addActionListener(listener);
    toolbar.add(pageCountCombo);
    JComboBox sizeCombo = new CharsetComboBox<String>(strings[19]);
    sizeCombo.addItem(strings[21]);
    sizeCombo.addItem(strings[33]);
    sizeCombo.addItem(strings[23]);
    sizeCombo.addItem(strings[24]);
    sizeCombo.addActionListener(listener);
    toolbar.add(sizeCombo);
    pageLabel = new JLabel();
    toolbar.add(pageLabel);
    add(toolbar, strings[29]);

    JPanel buttonPanel = new JPanel(false);
    buttonPanel.setLayout(new BorderLayout());
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    JButton printButton = new JButton(strings[20]);
    printButton.addActionListener(listener);
    buttonPanel.add(printButton, strings[36]);
    JButton cancelButton = new JButton(strings[17]);
    cancelButton.addActionListener(listener);
    buttonPanel.add(cancelButton, strings[2]);
    add(buttonPanel, strings[7]);
  }

  public abstract void close();

  public boolean printPressed() {
    return this.printRequested;
  }

  /**
   * Recomputes the canvas size only when packWindow is true. It always refreshes the button states
   * and label and repaints. Each page slot is the page size in the chosen unit plus the left or
   * top inset, times the slot count, plus the right or bottom inset, rounded by adding 0.5 before
   * truncating.
   */
  private void updatePreview(boolean packWindow) {
    if (packWindow) {
      double width = pageFormat.getWidth();
      double height = pageFormat.getHeight();
      // In landscape the PageFormat width and height, which are in points, are swapped.
      if (data.isLandscape()) {
        double tmp = width;
        width = height;
        height = tmp;
      }
      Insets insets = canvas.getInsets();
      // Points mode uses one pixel per point. A 612-point width with insets of 2 and one page
      // across gives (612 + 2) * 1 + 2 + 0.5, truncated to 616.
      if (sizeMode == MODE_POINTS) {
        int w =
            (int)
                ((width + insets.left) * visibleAcross
                    + insets.right
                    + 0.5d);
        int h =
            (int)
                ((height + insets.top) * visibleDown
                    + insets.bottom
                    + 0.5d);
        canvas.setPreferredSize(new Dimension(w, h));
      } else if (sizeMode == MODE_INCHES) {
        // Inches mode scales to 100 pixels per inch, so 612 points becomes 612 * 100 / 72 = 850
        // before insets.
        int w =
            (int)
                ((width * 100d / 72d + insets.left)
                    * visibleAcross
                    + insets.right
                    + 0.5d);
        int h =
            (int)
                ((height * 100d / 72d + insets.top)
                    * visibleDown
                    + insets.bottom
                    + 0.5d);
        canvas.setPreferredSize(new Dimension(w, h));
      } else if (sizeMode == MODE_DEVICE) {
        // Device mode uses the data's resolution per inch. At 300 across, 612 points becomes 2550
        // pixels.
        int w =
            (int)
                ((width * data.getHorizontalResolution() / 72d + insets.left)
                    * visibleAcross
                    + insets.right
                    + 0.5d);
        int h =
            (int)
                ((height * data.getVerticalResolution() / 72d + insets.top)
                    * visibleDown
                    + insets.bottom
                    + 0.5d);
        canvas.setPreferredSize(new Dimension(w, h));
      } else {
        // Screen mode ignores the page size and gives each slot a fixed 100 pixels.
        canvas.setPreferredSize(
            new Dimension(
                (int)
                    ((100 + insets.left) * visibleAcross
                        + insets.right
                        + 0.5d),
                (100 + insets.top) * visibleDown
                    + insets.bottom));
      }
    }
    // Previous is enabled only when the view is past the first page and not every page is already
    // visible.
    prevButton.setEnabled(
        pageOffset > 0
            && (visibleAcross < horizontalPages
            || visibleDown < verticalPages));
    // Next is enabled only while pages remain beyond the current window, for example offset 0 with
    // one slot and 4 pages.
    nextButton.setEnabled(
        pageOffset + visibleAcross * visibleDown
            < horizontalPages * verticalPages
            && (visibleAcross < horizontalPages
            || visibleDown < verticalPages));
    // The label is blank when the whole page grid is visible.
    if (visibleAcross * visibleDown == verticalPages * horizontalPages) {
      pageLabel.setText("");
    } else if (visibleAcross * visibleDown == 2) {
      pageLabel.setText(
          strings[26]
              + (pageOffset + 1)
              + strings[9]
              + (pageOffset + 2)
              + strings[31]
              + verticalPages * horizontalPages);
    } else if (visibleAcross * visibleDown == 1) {
      // The total shown is at least 1, even when the page counts multiply to zero.
      pageLabel.setText(
          strings[34]
              + (pageOffset + 1)
              + strings[15]
              + Math.max(verticalPages * horizontalPages, 1));
    } else {
      // The last page number is clipped to the total. With offset 10, a 3-by-3 grid and 15 pages,
      // 19 becomes 15.
      int last = pageOffset + visibleAcross * visibleDown;
      if (last > verticalPages * horizontalPages) {
        last = verticalPages * horizontalPages;
      }
      pageLabel.setText(
          strings[11]
              + (pageOffset + 1)
              + strings[4]
              + last
              + strings[15]
              + verticalPages * horizontalPages);
    }
    // Revalidation is needed only when the preferred size changed. A repaint is needed for every
    // offset change.
    if (packWindow) {
      canvas.revalidate();
    }
    canvas.repaint();
  }

  /**
   * Supplies page layout facts to the panel. Only the resolutions and landscape flag are read in
   * this class.
   */
  public interface Data {

    int getHorizontalPages();

    int getVerticalPages();

    int getHorizontalResolution();

    int getVerticalResolution();

    boolean isLandscape();
  }

  final Printable printable;
  final PageFormat pageFormat;
  final Data data;

  private final PreviewCanvas canvas;

  private final JButton prevButton;
  private final JButton nextButton;
  final JComboBox<String> pageCountCombo;
  private final JLabel pageLabel;

  private boolean printRequested;

  /**
   * View state shared by the listener and updatePreview. horizontalPages and verticalPages stay at
   * 1 unless other code in the package sets them.
   */
  int visibleAcross = 1;
  int visibleDown = 1;
  int horizontalPages = 1;
  int verticalPages = 1;
  /**
   * Zero-based index of the first page shown; the label adds 1.
   */
  int pageOffset;
  int sizeMode = MODE_SCREEN;

  static final String[] strings;

  // Builds the string table from two encoded segments.
  static {
    // Entries are read by fixed index throughout the class, so their order matters. There are 37
    // slots.
    String[] decoded = new String[37];
    int count = 0;
    String encoded = "";
    int length = "".length();
    char chunkLength = '\b';
    int pos = -1;
    outer:
    while (true) {
      int key = 74;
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
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < length) {
              chunkLength = encoded.charAt(pos);
              continue outer;
            }
            encoded = "";
            length = "".length();
            chunkLength = '\t';
            pos = -1;
            break;
        }
        key = 77;
        pos++;
        chunk = encoded.substring(pos, pos + chunkLength);
        pass = 0;
      }
    }
  }

  /**
   * A one-character chunk has its character XORed with '(' before decoding; longer chunks pass
   * through unchanged.
   */
  private static char[] toKeyChars(String string) {
    char[] cArray = string.toCharArray();
    if (cArray.length < 2) {
      int n = 0;
      cArray[n] = (char) (cArray[n] ^ '(');
    }
    return cArray;
  }

  /**
   * XORs each character with key ^ mask, where the mask repeats with period 7 by position. It
   * returns the interned result, so equal entries share one String instance.
   */
  private static String decodeString(int key, char[] cArray) {
    for (int n = 0; n < cArray.length; n++) {
      int mask;
      switch (n % 7) {
        case 0:
          mask = 108;
          break;
        case 1:
          mask = 85;
          break;
        case 2:
          mask = 12;
          break;
        case 3:
          mask = 79;
          break;
        case 4:
          mask = 45;
          break;
        case 5:
          mask = 32;
          break;
        default:
          mask = 40;
          break;
      }
      cArray[n] = (char) (cArray[n] ^ (key ^ mask));
    }
    return new String(cArray).intern();
  }
}
