package unnamed;

/** The text a chart is linked to: the chart follows the lines it shows and marks the text of chosen rows. */
interface ChartSource {
    /** Scrolls the text to the line; with keepFocus the keyboard focus stays where it is. */
    void select(int line, boolean keepFocus);

    /** The first line the text shows. */
    int getStartIndex();

    /** The last line the text shows. */
    int getEndIndex();

    /** Takes away the marks the chart made. */
    void refresh();

    /** Marks the text from (startLine, startColumn) to (endLine, endColumn), both ends included. */
    void selectTimeRange(int startLine, int startColumn, int endLine, int endColumn, boolean keepFocus);
}
