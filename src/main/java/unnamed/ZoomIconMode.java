/*
 * Names the eight marks a ZoomIcon can draw, each _OFF form being its plain mark struck through.
 */
package unnamed;

/** The mark inside the zoom figure's lens. */
public enum ZoomIconMode {
    OVER, IN, OUT, SIZE, SIZE_OFF, AUTO, AUTO_OFF, RUN_TO_CURSOR
}
