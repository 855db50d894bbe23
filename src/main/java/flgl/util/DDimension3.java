/*
 * Three mutable public fields, stored as given without any checks.
 */
package flgl.util;

/** A width, a height and a depth in double precision. */
public class DDimension3 {
  public double width, height, depth;

  public DDimension3(double width, double height, double depth) {
    this.width = width;
    this.height = height;
    this.depth = depth;
  }
}
