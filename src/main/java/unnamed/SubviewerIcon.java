/*
 * Maps each subviewer button to an icon id. scaled asks the icon catalog for a new icon on every
 * call, switches it to manual sizing and sets it to size by size.
 */
package unnamed;

import javax.swing.Icon;

import solsavo.AutosizedIcon;

/** The icons of the buttons that hide and show the second view of a document window. */
enum SubviewerIcon {
    HIDE_SUBVIEWER(IconId.REMOVE_PANE), SHOW_SUBVIEWER(IconId.ADD_PANE);

    private final IconId id;

    SubviewerIcon(IconId id) {
        this.id = id;
    }

    /** The icon with the given edge length. */
    static Icon scaled(SubviewerIcon icon, int size) {
        AutosizedIcon scaled = IconCatalog.createIcon(icon.id);
        scaled.setManual(true);
        scaled.setup(size, size);
        return scaled;
    }
}
