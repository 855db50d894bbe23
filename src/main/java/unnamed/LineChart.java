package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

/**
 * The chart of the lines of a text file: one row per line with its indentation and its length. The chart is
 * linked to the file's text window: it follows the lines the window shows, and rows chosen in the chart are
 * marked in the text.
 */
final class LineChart {
    private LineChart() {
    }

    /** Charts the text window that was active last, or a text file the user chooses. */
    static void show(Component parent) {
        File file = TextFileWindow.getActiveFile();
        if (file == null) {
            JFileChooser chooser = new JFileChooser(DirectoryHistory.getLastDirectory());
            if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = chooser.getSelectedFile();
            if (!ActionRouter.getInstance().openFile(file, parent, true, false, true, false, false)) {
                return;
            }
        }
        TextFileWindow window = TextFileWindow.find(file);
        if (window == null) {
            return;
        }
        JTextArea area = window.getTextArea();
        TextSource source = new TextSource(area);
        List<Channel> channels = Arrays.asList(new Channel("Indent", 1.0), new Channel("Length", 1.0));
        SpectrogramFrame frame = new SpectrogramFrame(ofLines(area.getText()), false, "Line", file.getName(),
                channels, source, file.getPath(), null);
        source.follow(frame);
    }

    /** One row per line of the text: the width of its indentation (a tab counts 4) and its length. */
    static SpectrogramData ofLines(String text) {
        String[] lines = text.split("\n", -1);
        int n = lines.length;
        double[][] values = new double[n][2];
        int[] start = new int[n];
        int[] startColumn = new int[n];
        int[] endColumn = new int[n];
        int[] number = new int[n];
        for (int i = 0; i < n; i++) {
            String line = lines[i];
            int indent = 0;
            for (int j = 0; j < line.length() && (line.charAt(j) == ' ' || line.charAt(j) == '\t'); j++) {
                indent += line.charAt(j) == '\t' ? 4 : 1;
            }
            values[i][0] = indent;
            values[i][1] = line.length();
            start[i] = i;
            number[i] = i;
            endColumn[i] = Math.max(0, line.length() - 1);
        }
        return new SpectrogramData(values, start, startColumn, start.clone(), endColumn, number, number.clone());
    }

    /** A text area as the text of a chart. */
    static final class TextSource implements ChartSource {
        private final JTextArea area;

        TextSource(JTextArea area) {
            this.area = area;
        }

        /** Lets the chart follow the lines the text window shows, until the chart's window closes. */
        void follow(SpectrogramFrame frame) {
            if (!(area.getParent() instanceof JViewport)) {
                return;
            }
            JViewport viewport = (JViewport) area.getParent();
            ChangeListener listener = e -> frame.refreshRange(getStartIndex(), getEndIndex());
            viewport.addChangeListener(listener);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    viewport.removeChangeListener(listener);
                }
            });
        }

        private int offsetOf(int line, int column) {
            try {
                int clamped = Math.max(0, Math.min(line, area.getLineCount() - 1));
                int start = area.getLineStartOffset(clamped);
                return Math.min(start + column, area.getLineEndOffset(clamped));
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
        }

        private int lineAt(Point point) {
            try {
                return area.getLineOfOffset(area.viewToModel2D(point));
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void select(int line, boolean keepFocus) {
            try {
                Rectangle place = area.modelToView2D(offsetOf(line, 0)).getBounds();
                area.scrollRectToVisible(place);
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
            if (!keepFocus) {
                area.requestFocusInWindow();
            }
        }

        @Override
        public int getStartIndex() {
            Rectangle view = area.getVisibleRect();
            return lineAt(new Point(view.x, view.y));
        }

        @Override
        public int getEndIndex() {
            Rectangle view = area.getVisibleRect();
            return lineAt(new Point(view.x, view.y + Math.max(0, view.height - 1)));
        }

        @Override
        public void refresh() {
            int caret = area.getCaretPosition();
            area.select(caret, caret);
        }

        @Override
        public void selectTimeRange(int startLine, int startColumn, int endLine, int endColumn, boolean keepFocus) {
            area.select(offsetOf(startLine, startColumn), offsetOf(endLine, endColumn + 1));
            area.getCaret().setSelectionVisible(true);
            if (!keepFocus) {
                area.requestFocusInWindow();
            }
        }
    }
}
