/*
 * A PatternBox combo tied to its owning ComboFileChooser, whose preferred width is pinned to
 * thirty 'X' characters of its current font.
 */
package solsavo.tool;

import java.awt.Dimension;
import java.awt.FontMetrics;

import unnamed.PatternBox;

class ChooserCombo extends PatternBox {

    final ComboFileChooser owner;

    ChooserCombo(ComboFileChooser owner, int maxItems, int maxVisible,
                 boolean acceptsCustomInput, String[] fixedItems,
                 String defaultValue)
    {
        super(maxItems, maxVisible, acceptsCustomInput,
            fixedItems, defaultValue);
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize() {

        Dimension dim = super.getPreferredSize();
        FontMetrics fm = getFontMetrics(getFont());
        // Only the width is replaced; the height stays as the superclass computed it, whatever the
        // items hold.
        dim.width = fm.charWidth('X') * 30;
        return dim;
    }
}
