/*
 * Remembers, for each full path, which file kinds a name matches. kindsOf scans every
 * FilterRegistry kind's extensions once per path and stores the kinds that matched; clear drops
 * everything stored so that the next call scans again. Both methods lock the class, so choosers on
 * several threads share one map.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The file kinds (FilterRegistry indexes) of the files the choosers list, kept until a rescan. */
public final class ChooserCache {
    private static final Map<String, List<Integer>> kinds = new HashMap<>();

    private ChooserCache() {
    }

    /** The kinds whose extensions the name ends in, as a list the caller may change. */
    public static synchronized List<Integer> kindsOf(String dirPath, String name) {
        // The key joins directory and name with the platform separator. A kind is added once, at
        // its first matching extension, and kinds come in index order; names with no match are
        // stored as an empty list, so they are not scanned again.
        List<Integer> found = kinds.computeIfAbsent(dirPath + File.separatorChar + name, key -> {
            List<Integer> list = new ArrayList<>();
            for (int kind = 0; kind < FilterRegistry.getCount(); kind++) {
                for (String extension : FilterRegistry.extensionsOf(kind)) {
                    if (FileNameUtils.matches(name, extension)) {
                        list.add(kind);
                        break;
                    }
                }
            }
            return list;
        });
        // A copy is returned, so a caller's changes never reach the cached list.
        return new ArrayList<>(found);
    }

    public static synchronized void clear() {
        kinds.clear();
    }
}
