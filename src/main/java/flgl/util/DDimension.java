/*
 * Mutable public fields with no checks; any values, even negative ones, are kept.
 */
package flgl.util;

/** A width and a height in double precision. */
public class DDimension {
  public double width, height;

  public DDimension(double width, double height) {
    this.width = width;
    this.height = height;
  }
}
