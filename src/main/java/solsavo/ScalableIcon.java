/*
 * In AutosizedIcon, a null configuration falls back to an ARGB image.
 */
package solsavo;

import java.awt.GraphicsConfiguration;
import java.awt.Image;

/** A resizable icon that also renders itself into an image of its current size. */
public interface ScalableIcon extends ResizableIcon {
    Image getImage(GraphicsConfiguration config);
}
