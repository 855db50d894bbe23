/*
 * A host window for a value view that can be placed from a stored geometry string; after the
 * EditorHost setup it sets the window's location and minimum size.
 */
package unnamed;

/** The window of a document that shows a value of the debugged program; it may be placed where it is asked. */
@SuppressWarnings("serial")
class ViewerHost extends EditorHost {
    /** Fixed-width number fields of the geometry text (see {@link PointFormat}). */
    private static final int FIELD = 6;

    /**
     * @param geometry x, y, width and height in fields of {@link #FIELD} characters, or null; the window is at
     *            least as large as its content asks
     */
    ViewerHost(ValueDialog editor, String path, String geometry, int orientation, IconId icon, int mode, int height,
            int width) {
        super(editor, path, null, orientation, icon, mode, height, width);
        if (geometry != null) {
            // The first four parsed numbers are used as x, y, width and height. The width and
            // height only set a minimum, so larger content can still widen the window.
            int[] bounds = PointFormat.parseCoords(geometry, FIELD);
            setLocation(bounds[0], bounds[1]);
            setMinimumSize(new java.awt.Dimension(bounds[2], bounds[3]));
        }
    }
}
