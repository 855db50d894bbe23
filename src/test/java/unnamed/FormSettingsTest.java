/*
 * Checks that form fields hand back exactly the string they were loaded with unless it is edited,
 * and that the saved page width and height reach a PageFormat. A length field linked to the unit
 * box shows values converted to the chosen unit but reports them in the stored unit. Sliders and
 * check-style labels round-trip their values as well.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.print.PageFormat;

import org.junit.jupiter.api.Test;

/**
 * The settings form (FormDialog, whose hidden strings stop it loading here) saves a field only when the
 * value its control gives back differs from the one loaded; printing reads the paper size it saves.
 */
class FormSettingsTest {

    @Test
    void loadedValuesComeBackUnchangedInAnyUnit() {
        LabeledComboBox unitBox = new LabeledComboBox(FormModel.units, "unit");
        LimitedTextField length = new LimitedTextField(5, "height");
        FieldPanel cell = new FieldPanel(length);
        unitBox.addLink(length);
        cell.setValue("11.69291336");
        unitBox.setSelectedIndex(1);
        assertEquals("29.7", length.getText());
        // Unit 1 shows the loaded value as 29.7. Because the text is not edited, getValue returns
        // the original string rather than 29.7 converted back.
        assertEquals("11.69291336", cell.getValue());
        length.setText("21");
        // Typed text is converted back by the same factor: 21 × 11.69291336 / 29.7 ≈ 8.2677165,
        // which is reported rounded to five decimals as 8.26772.
        assertEquals("8.26772", cell.getValue());

        FieldPanel slider = new FieldPanel(new IntSlider(1, 20, 1));
        slider.setValue("3");
        assertEquals("3", slider.getValue());

        FieldPanel option = new FieldPanel(new LabelField("Java: var"));
        ((LabelField) option.getField()).doClick();
        // Clicking the label's control selects the field, which then reports its value as the
        // string true.
        assertTrue(option.isSelected());
        assertEquals("true", option.getValue());
    }

    @Test
    void printingTakesThePaperSizeOfTheSettings() {
        FormModel settings = new FormModel();
        PageFormat page = new PageFormat();
        // With no page size saved, toPage returns the very PageFormat it was given.
        assertSame(page, settings.toPage(page));

        settings.fieldValues[FormModel.PAGE_WIDTH] = "8.2677165";
        settings.fieldValues[FormModel.PAGE_HEIGHT] = "11.69291336";
        PageFormat a4 = settings.toPage(page);
        // The saved sizes are multiplied by 72 into PageFormat's points: 8.2677165 × 72 ≈ 595.3
        // and 11.69291336 × 72 ≈ 841.9.
        assertEquals(595.3, a4.getWidth(), 0.1);
        assertEquals(841.9, a4.getHeight(), 0.1);
        assertEquals(page.getImageableX(), a4.getImageableX(), 1e-9);
        // The margins of the passed page are kept, so the imageable width is the new width less
        // the left margin on both sides.
        assertEquals(595.3 - 2 * page.getImageableX(), a4.getImageableWidth(), 0.1);
    }
}
