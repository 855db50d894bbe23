package unnamed;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

/** What owns the members shown under an entry of a source-level back end. */
public interface ScopeOwner {
    /** The source path without . and .. steps, with / as separator. */
    static String normalize(String path) {
        try {
            return Paths.get(path).normalize().toString().replace(File.separatorChar, '/');
        } catch (InvalidPathException e) {
            return path.replace('\\', '/');
        }
    }
}
