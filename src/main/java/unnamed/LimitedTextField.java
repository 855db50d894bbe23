/*
 * Keeps a length in inches as a string and shows it converted by FormModel.unitsPerInch for the
 * selected unit. Text the user has not changed gives back the exact stored string, so showing a
 * value never rounds it. showUnit reads the value in the old unit before it switches.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * A length field of a settings form: the value is kept in inches and shown in the unit picked in the
 * form's unit box. A value shown and not edited gives back the value it was set to, to the last digit.
 */
@SuppressWarnings("serial")
class LimitedTextField extends TextField implements Hyperlink {
    /**
     * Index into FormModel.unitsPerInch; starts at the first unit.
     */
    private int unit;
    /** The value last set, in inches, and the text shown for it. */
    private String inches = "";
    /**
     * What applyValue last put in the field; reading compares the current text against it.
     */
    private String shown = "";

    LimitedTextField(int columns, String name) {
        super(columns, name);
    }

    @Override
    public Object getFieldValue() {
        String text = getText().trim();
        // Unchanged text returns the stored inches string, so the 6-digit display rounding never
        // feeds back into the setting.
        if (text.equals(shown)) {
            return inches;
        }
        try {
            // Edited text is turned back into inches. With 25.4 units per inch, "50.8" gives "2".
            // Text that is not a number is returned as typed.
            return format(Double.parseDouble(text) / FormModel.unitsPerInch[unit]);
        } catch (NumberFormatException e) {
            return text;
        }
    }

    @Override
    public void applyValue(Object value) {
        inches = value == null ? "" : value.toString().trim();
        try {
            // With 25.4 units per inch, "1" shows as "25.4"; a value that is not a number is shown
            // as it is.
            shown = format(Double.parseDouble(inches) * FormModel.unitsPerInch[unit]);
        } catch (NumberFormatException e) {
            shown = inches;
        }
        setText(shown);
    }

    @Override
    public void showUnit(int unit) {
        // The value is read while the old unit is still set; reading after the switch would divide
        // by the new unit.
        Object value = getFieldValue();
        this.unit = unit;
        applyValue(value);
    }

    private static String format(double value) {
        // Rounds to 6 significant digits and drops trailing zeros, so 1/3 shows as "0.333333" and
        // 2.0 as "2".
        return new BigDecimal(value).round(new MathContext(6)).stripTrailingZeros().toPlainString();
    }
}
