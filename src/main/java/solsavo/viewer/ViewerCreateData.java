/*
 * An immutable pair of flags a viewer reads at creation to learn whether its host supports
 * subviewers and animation.
 */
package solsavo.viewer;

/** What the place a viewer is created for supports. */
public class ViewerCreateData {
    private final boolean subViewers;
    private final boolean animation;

    public ViewerCreateData(boolean subViewers, boolean animation) {
        this.subViewers = subViewers;
        this.animation = animation;
    }

    public boolean supportsSubViewers() {
        return subViewers;
    }

    public boolean supportsAnimation() {
        return animation;
    }
}
