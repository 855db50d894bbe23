/*
 * Converts integers to and from space-padded fixed-width fields, packing several values into one
 * string.
 */
package unnamed;

/** Writes and reads window places as fixed-width number fields. */
final class PointFormat {
    private PointFormat() {
    }

    /** The number right-aligned in a field of the given width. */
    static String formatCoord(int value, int width) {
        return String.format("%" + width + "d", value);
    }

    /** The numbers of a text made of fields of the given width. */
    static int[] parseCoords(String text, int width) {
        // A trailing piece shorter than width is ignored. With width 5, "   42   -7" gives [42,
        // -7].
        int[] values = new int[text.length() / width];
        for (int i = 0; i < values.length; i++) {
            values[i] = Integer.parseInt(text.substring(i * width, (i + 1) * width).trim());
        }
        return values;
    }
}
