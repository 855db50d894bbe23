/*
 * Because screen y grows downward, UP is -PI/2 and DOWN is PI/2, while LEFT is PI.
 */
package unnamed;

/** A direction to scroll in; the angle is in radians, clockwise from the right on the screen. */
public enum ScrollDirection {
    LEFT(Math.PI), RIGHT(0), UP(-Math.PI / 2), DOWN(Math.PI / 2);

    final double angle;

    ScrollDirection(double angle) {
        this.angle = angle;
    }
}
