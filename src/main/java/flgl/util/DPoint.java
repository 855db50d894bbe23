/*
 * Two mutable public coordinates, stored as given without checks.
 */
package flgl.util;

/** A point in the plane with double coordinates. */
public class DPoint {
  public double x, y;

  public DPoint(double x, double y) {
    this.x = x;
    this.y = y;
  }
}
