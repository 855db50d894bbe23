package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** The data of the line chart and the marks it makes in the linked text. */
class EditorChartTest {

    @Test
    void oneRowPerLineWithIndentAndLength() {
        SpectrogramData data = LineChart.ofLines("a\n\tb\n  cc\n");
        assertEquals(4, data.values.length);
        assertArrayEquals(new double[] {0, 1}, data.values[0]);
        assertArrayEquals(new double[] {4, 2}, data.values[1]);
        assertArrayEquals(new double[] {2, 4}, data.values[2]);
        assertArrayEquals(new double[] {0, 0}, data.values[3]);
        assertArrayEquals(new int[] {0, 1, 2, 3}, data.startTime);
        assertArrayEquals(new int[] {0, 1, 3, 0}, data.endValue);
    }

    @Test
    void chosenRowsAreMarkedInTheText() {
        JTextArea area = new JTextArea("a\n\tb\n  cc");
        LineChart.TextSource source = new LineChart.TextSource(area);
        source.selectTimeRange(1, 1, 2, 2, true);
        assertEquals("b\n  c", area.getSelectedText());
        source.selectTimeRange(2, 3, 9, 40, true);
        assertEquals("c", area.getSelectedText());
        source.refresh();
        assertEquals(null, area.getSelectedText());
    }
}
