/*
 * Marks that ProjectIcon adds to its folder, combined in an EnumSet.
 */
package unnamed;

/** Marks on the project figure: an open folder, an up arrow, a menu triangle. */
public enum ProjectIconOption {
    OPEN, UP, MENU
}
