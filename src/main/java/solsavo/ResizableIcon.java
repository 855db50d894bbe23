/*
 * Adds one sizing call to Swing's Icon; AutosizedIcon implements it by keeping each edge at least
 * 1.
 */
package solsavo;

import javax.swing.Icon;

/** An icon whose size its user sets. */
public interface ResizableIcon extends Icon {
    void setup(int width, int height);
}
