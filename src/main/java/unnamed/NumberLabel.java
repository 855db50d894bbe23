/*
 * Shows a number as text on a label, rounded to at most two decimal places.
 */
package unnamed;

import java.text.DecimalFormat;

import javax.swing.JLabel;

/** A label showing a number with at most two decimals. */
public class NumberLabel extends JLabel {
    /**
     * With "0.##", 3.14159 shows as "3.14", 2.0 as "2" and 0.5 as "0.5".
     */
    private final DecimalFormat format = new DecimalFormat("0.##");

    public void setNumber(double number) {
        setText(format.format(number));
    }
}
