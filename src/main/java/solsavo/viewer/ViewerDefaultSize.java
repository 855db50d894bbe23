/*
 * Lets a main panel report the preferred size for its whole viewer.
 */
package solsavo.viewer;

import java.awt.Dimension;

/** A main panel that knows the size its viewer would like to be shown at. */
public interface ViewerDefaultSize {
    Dimension getViewerSize();
}
