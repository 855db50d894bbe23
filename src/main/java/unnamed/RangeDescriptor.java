/*
 * Adds slider bounds to a FieldDescriptor; the third value passed to the superclass is always 0
 * here.
 */
package unnamed;

/** A field that FormDialog.addControl shows: a text, length, choice or slider field; a slider runs from min to max. */
class RangeDescriptor extends FieldDescriptor {
    final int min;
    final int max;

    RangeDescriptor(String label, int type, int min, int max, String content) {
        super(label, type, 0, content);
        this.min = min;
        this.max = max;
    }
}
