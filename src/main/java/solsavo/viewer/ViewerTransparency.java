/*
 * Lets a viewer switch its main panel between painting and skipping its background.
 */
package solsavo.viewer;

/** A main panel that can leave its background unpainted. */
public interface ViewerTransparency {
    void setViewerTransparent(boolean transparent);
}
