/*
 * Each constant picks a branch in FileIcon's painting; HIDDEN also dashes the page outline.
 */
package unnamed;

/** What the file figure shows besides the page. */
public enum FileIconStyle {
    LINE_NUMBERS, LINE_NUMBERS_OFF, HIDDEN, EXTRACT
}
