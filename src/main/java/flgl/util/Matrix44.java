/*
 * Applies a per-axis scale and then a translation, so view = model*scale + translate; modelX and
 * modelY undo this for x and y, and there is no inverse for z.
 */
package flgl.util;

import java.awt.Font;

/**
 * A 4x4 view matrix of the form used by the graph views: a scale on the diagonal and a
 * translation in the last column, mapping model coordinates to view coordinates.
 */
public class Matrix44 {
  public double scaleX = 1.0, scaleY = 1.0, scaleZ = 1.0;
  public double translateX, translateY, translateZ;

  public double viewX(double x) {
    return x * scaleX + translateX;
  }

  public double viewY(double y) {
    return y * scaleY + translateY;
  }

  public double viewZ(double z) {
    return z * scaleZ + translateZ;
  }

  public double modelX(double viewX) {
    // With scale 2 and translation 10, view 30 gives model 10; the scale must not be zero.
    return (viewX - translateX) / scaleX;
  }

  public double modelY(double viewY) {
    return (viewY - translateY) / scaleY;
  }

  /** The font at the size it has under this matrix's vertical scale. */
  public Font scaledFont(Font font) {
    return font.deriveFont((float) (font.getSize2D() * scaleY));
  }
}
