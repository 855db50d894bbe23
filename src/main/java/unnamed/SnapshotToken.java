/*
 * Holds a map from each program file to its argument string.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The arguments last given to each program, kept while a run with other arguments is made. */
public final class SnapshotToken {
    final Map<File, String> arguments;

    SnapshotToken(Map<File, String> arguments) {
        // The copy keeps later changes to the caller's map out of the snapshot.
        this.arguments = new HashMap<>(arguments);
    }
}
