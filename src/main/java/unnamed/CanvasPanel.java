/*
 * Paints the chart of a SpectrogramFrame and reads and writes that frame's fields directly. Each
 * paint works out the cell size and label margin from the zoom. It then sets how many rows fit,
 * clamps the scroll position and pushes both to the frame's scroll bar. For every visible row it
 * draws the shading, the bars, the hover outline and the row number. Mouse handling lives in
 * SelectionMouseListener, which uses origin and cellSize from the last paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The drawing of a chart window: one cell per row along the axis (left to right, or top to bottom when
 * vertical), with a bar for each series that is on, its height the value against the largest one. The rows the
 * linked text shows are shaded, the chosen rows marked; the margin before the cells numbers them.
 */
@SuppressWarnings("serial")
class CanvasPanel extends JPanel {
    /**
     * Series colours, reused cyclically by colorOf.
     */
    private static final Color[] SERIES = {new Color(40, 90, 200), new Color(200, 80, 40), new Color(40, 150, 60),
            new Color(150, 60, 170), new Color(180, 150, 20)};
    private static final int MARGIN = 4;

    final SpectrogramFrame frame;
    /** Where the first cell starts along the axis. */
    int origin;
    /** The size of a cell along the axis. */
    int cellSize;

    CanvasPanel(SpectrogramFrame frame) {
        this.frame = frame;
        setBackground(UIManager.getColor("TextArea.background"));
        setPreferredSize(new Dimension(400, 160));
        // Zoom runs from 1 to 20, which paintComponent turns into cells 2 to 40 pixels wide.
        frame.zoomSlider.setMinimum(1);
        frame.zoomSlider.setMaximum(20);
        frame.zoomSlider.setValue(frame.zoom);
        addMouseMotionListener(new SelectionMouseListener(this, frame));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // A press clears the frame's pending selection start, and leaving the canvas
                // clears the hover row and the status text.
                frame.pendingStart = -1;
            }

            @Override
            public void mouseExited(MouseEvent e) {
                frame.highlightIndex = -1;
                frame.statusLabel.setText(" ");
            }
        });
    }

    /** The colour of a series. */
    static Color colorOf(int series) {
        // Series 7 takes SERIES[2], the same colour as series 2.
        return SERIES[series % SERIES.length];
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        SpectrogramFrame f = frame;
        int rows = f.values.length;
        // length is measured along the axis and depth across it, less a margin on both sides.
        int length = f.vertical ? getHeight() : getWidth();
        int depth = (f.vertical ? getWidth() : getHeight()) - 2 * MARGIN;
        FontMetrics metrics = g.getFontMetrics();
        // Two pixels per zoom step, never below 2.
        cellSize = Math.max(2, f.zoom * 2);
        // With labels on, the margin before the cells is wide enough for the largest row number.
        // In vertical mode it is one text line high instead.
        origin = f.showLabels ? metrics.stringWidth(String.valueOf(rows)) + 2 * MARGIN : 0;
        if (f.vertical && f.showLabels) {
            origin = metrics.getHeight() + MARGIN;
        }
        // For example, 400 wide, origin 20 and cells of 10 give 38 rows, capped at the row count.
        // At least 1 is kept even when no row fits.
        f.visibleCount = Math.max(1, Math.min(rows, (length - origin) / cellSize));
        // This clamps the scroll position so the last page stays full; with no rows it becomes 0,
        // and the loop guard then draws nothing.
        f.scrollPos = Math.max(0, Math.min(f.scrollPos, rows - f.visibleCount));
        f.scrollBar.setValues(f.scrollPos, f.visibleCount, 0, rows);
        for (int i = 0; i < f.visibleCount && f.scrollPos + i < rows; i++) {
            int row = f.scrollPos + i;
            int pos = origin + i * cellSize;
            Color mark = null;
            // The selection colour takes priority over the light grey given to rows the linked
            // text shows.
            if (f.selectionStart >= 0 && row >= f.selectionStart && row <= f.selectionEnd) {
                mark = UIManager.getColor("TextArea.selectionBackground");
            } else if (row >= f.firstVisible && row <= f.lastVisible) {
                mark = new Color(230, 230, 230);
            }
            if (mark != null) {
                g.setColor(mark);
                fill(g, pos, 0, cellSize, depth + 2 * MARGIN);
            }
            paintRow(g, f, row, pos, depth, metrics);
            if (row == f.highlightIndex) {
                g.setColor(Color.DARK_GRAY);
                outline(g, pos, 0, cellSize - 1, depth + 2 * MARGIN - 1);
            }
            // Numbers every n-th row, where n is 40 divided by the cell size. Cells of 10 label
            // every 4th row; cells of 40 or more label every row.
            if (f.showLabels && (row + 1) % Math.max(1, 40 / cellSize) == 0) {
                g.setColor(getForeground());
                String label = String.valueOf(row + 1);
                if (f.vertical) {
                    g.drawString(label, MARGIN, pos + cellSize);
                } else {
                    g.drawString(label, pos, metrics.getAscent());
                }
            }
        }
    }

    private void paintRow(Graphics g, SpectrogramFrame f, int row, int pos, int depth, FontMetrics metrics) {
        // A null rowHasData means every row has data. Rows without data are drawn in a much
        // lighter shade.
        boolean hasData = f.rowHasData == null || f.rowHasData[row];
        int shown = 0;
        for (int c = 0; c < f.channels.size(); c++) {
            if (!f.channelEnabled[c]) {
                continue;
            }
            double value = f.values[row][c];
            // Scale factors only apply when more than one series is on; a single series shows its
            // raw values.
            if (f.enabledCount > 1) {
                value *= f.channels.get(c).getScale();
            }
            // Negative values draw no bar. A value of 3 with maxValue 6 over a depth of 100 gives
            // a 50-pixel bar rising from the bottom margin.
            int height = (int) Math.round(Math.max(0, value) / f.maxValue * depth);
            // The enabled series share the cell side by side: a 10-pixel cell with 3 series gives
            // each a 3-pixel bar, offset by its order among the shown series.
            int width = Math.max(1, cellSize / f.enabledCount);
            int at = pos + shown * width;
            Color color = colorOf(c);
            g.setColor(hasData ? color : color.brighter().brighter());
            fill(g, at, MARGIN + depth - height, width, height);
            if (f.showPoints) {
                g.setColor(Color.BLACK);
                // The point marker is a 3×3 square centred on the top of the bar.
                fill(g, at + width / 2 - 1, MARGIN + depth - height - 1, 3, 3);
            }
            // Only the first shown series writes its value, and only when the cell is at least one
            // text line wide, so labels do not overlap.
            if (f.showValues && cellSize >= metrics.getHeight() && shown == 0) {
                // The text uses the unscaled value; in normalized mode 0.25 reads "25%".
                String text = f.normalized ? Math.round(f.values[row][c] * 100) + "%"
                        : SpectrogramFrame.decimalFormat.format(f.values[row][c]);
                g.setColor(getForeground());
                if (f.vertical) {
                    g.drawString(text, MARGIN + depth - metrics.stringWidth(text), pos + metrics.getAscent());
                } else {
                    g.drawString(text, pos, MARGIN + metrics.getAscent());
                }
            }
            shown++;
        }
    }

    /** Fills a rectangle given along the axis (pos, extent) and across it (offset, size). */
    private void fill(Graphics g, int pos, int offset, int extent, int size) {
        if (frame.vertical) {
            g.fillRect(offset, pos, size, extent);
        } else {
            g.fillRect(pos, offset, extent, size);
        }
    }

    private void outline(Graphics g, int pos, int offset, int extent, int size) {
        if (frame.vertical) {
            g.drawRect(offset, pos, size, extent);
        } else {
            g.drawRect(pos, offset, extent, size);
        }
    }
}
