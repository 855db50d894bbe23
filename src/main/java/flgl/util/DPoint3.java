/*
 * Holds a model or view point and converts between the two through a Matrix44; neither conversion
 * changes the receiver.
 */
package flgl.util;

/** A point in space with double coordinates. */
public class DPoint3 {
  public double x, y, z;

  public DPoint3(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /** The point (x, y, z) mapped through the view matrix into view coordinates. */
  public DPoint3(double x, double y, double z, Matrix44 viewMatrix) {
    this(viewMatrix.viewX(x), viewMatrix.viewY(y), viewMatrix.viewZ(z));
  }

  /**
   * Returns the model point that is shown, under <tt>newViewMatrix</tt>, where this point was
   * shown under <tt>oldViewMatrix</tt> moved by (<tt>sliderX</tt>, <tt>sliderY</tt>) pixels.
   */
  public DPoint3 slide(Matrix44 newViewMatrix, int sliderX, int sliderY, Matrix44 oldViewMatrix) {
    // Example: old scale 2 and translation 0 take x 5 to view 10, the slider's 4 makes 14, and a
    // new scale of 2 gives model 7; z is kept as is.
    return new DPoint3(newViewMatrix.modelX(oldViewMatrix.viewX(x) + sliderX),
        newViewMatrix.modelY(oldViewMatrix.viewY(y) + sliderY), z);
  }
}
