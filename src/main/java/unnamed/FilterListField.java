/*
 * A PatternBox for ExportOptionsDialog with a minimum preferred width, holding a reference to its
 * dialog.
 */
package unnamed;

import java.awt.Dimension;

/**
 * The box of {@link ExportOptionsDialog} for a list of name patterns; it remembers the lists
 * entered before and is wide enough for a few patterns.
 */
final class FilterListField extends PatternBox {
    private static final long serialVersionUID = 1L;
    final ExportOptionsDialog owner;

    FilterListField(ExportOptionsDialog owner, int maxItems, int maxVisible, boolean acceptsCustomInput,
            String[] fixedItems, String accessibleName) {
        super(maxItems, maxVisible, acceptsCustomInput, fixedItems, accessibleName);
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Never narrower than 30 'X' widths of the box's font, say 210 pixels at 7 each; a wider
        // size from the superclass is kept.
        size.width = Math.max(size.width, getFontMetrics(getFont()).charWidth('X') * 30);
        return size;
    }
}
