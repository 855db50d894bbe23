/*
 * Charts the lines of a text file as rows. show picks the last active text window, or opens a file
 * the user chooses, and gives that window a chart frame. ofLines turns the window's text into one
 * row per line with its indentation width and length.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * The chart of the lines of a text file: one row per line with its indentation and its length. The file's text
 * window is the chart's data source (see TextFileWindow).
 */
final class LineChart {
    private LineChart() {
    }

    /** Charts the text window that was active last, or a text file the user chooses. */
    static void show(Component parent) {
        File file = TextFileWindow.getActiveFile();
        if (file == null) {
            // The chooser opens in the last directory used.
            JFileChooser chooser = new JFileChooser(DirectoryHistory.getLastDirectory());
            if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = chooser.getSelectedFile();
            // The chosen file is opened first, so that a text window exists for the lookup below.
            if (!ActionRouter.getInstance().openFile(file, parent, true, false, true, false, false)) {
                return;
            }
        }
        TextFileWindow window = TextFileWindow.find(file);
        if (window == null) {
            return;
        }
        // Two channels, indentation then length, each with scale 1.0, in the same order as the
        // values ofLines writes.
        List<Channel> channels = Arrays.asList(new Channel("Indent", 1.0), new Channel("Length", 1.0));
        window.setChart(new SpectrogramFrame(window.chartData(), false, "Line", file.getName(), channels, window,
                file.getPath(), null));
    }

    /** One row per line of the text: the width of its indentation (a tab counts 4) and its length. */
    static SpectrogramData ofLines(String text) {
        // The -1 limit keeps trailing empty lines, so "a\n" gives two rows, "a" and "".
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
            // Only leading spaces and tabs count. "\t  x" has an indentation of 6 and a length of
            // 4.
            for (int j = 0; j < line.length() && (line.charAt(j) == ' ' || line.charAt(j) == '\t'); j++) {
                indent += line.charAt(j) == '\t' ? 4 : 1;
            }
            values[i][0] = indent;
            values[i][1] = line.length();
            // Each row spans its own line, from column 0 to the line's last column.
            start[i] = i;
            number[i] = i;
            // An empty line ends at column 0, not -1.
            endColumn[i] = Math.max(0, line.length() - 1);
        }
        // The start-line and number arrays are cloned, so the end-line and second number arrays
        // are separate arrays with the same values.
        return new SpectrogramData(values, start, startColumn, start.clone(), endColumn, number, number.clone());
    }
}
