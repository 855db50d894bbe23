/*
 * Supplies SelectionBinder with the files to hand over when a drag or copy starts.
 */
package unnamed;

import java.io.File;
import java.util.List;

/** Gives the files selected in a list. */
interface SelectionSource {

    List<File> getSelectedFiles();
}
