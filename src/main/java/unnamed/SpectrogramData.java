/*
 * Holds the parallel per-row arrays of a chart: the values, the text span each row covers and the
 * source item numbers used for export.
 */
package unnamed;

/**
 * The rows of a chart: per row the values of each series, and the part of a text the row stands for, from
 * (startLine line, startColumn column) to (endLine line, endColumn column), lines and columns counted from 0.
 * firstRow and lastRow number the row's first and last item in the source, for the export.
 */
final class SpectrogramData {
    final double[][] values;
    final int[] startLine;
    final int[] startColumn;
    final int[] endLine;
    final int[] endColumn;
    final int[] firstRow;
    final int[] lastRow;

    /**
     * The arrays are stored as given, with no copy and no check that their lengths agree, so later
     * changes by the caller show here.
     */
    SpectrogramData(double[][] values, int[] startLine, int[] startColumn, int[] endLine, int[] endColumn,
            int[] firstRow, int[] lastRow) {
        this.values = values;
        this.startLine = startLine;
        this.startColumn = startColumn;
        this.endLine = endLine;
        this.endColumn = endColumn;
        this.firstRow = firstRow;
        this.lastRow = lastRow;
    }
}
