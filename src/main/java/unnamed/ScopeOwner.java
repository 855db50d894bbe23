/*
 * Lets the owner of a member tree fill a node through a listener, and offers a static helper that
 * turns a source path into a normalized form with slash separators.
 */
package unnamed;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.List;

/** What owns the members shown under a node of the object tree: for JDI, the debug session. */
public interface ScopeOwner {
    /**
     * Fills a node of the object tree with members: the named fields and methods, static ones and/or those of
     * the receiver, as seen from code of the given kind.
     *
     * @param filter the text member names must start with, or null for all
     * @param receiver the value whose instance members are shown, or null
     * @return whether the node was filled
     */
    boolean visitMembers(JdiDebugContext context, BaseNode node, Listener<Item> listener, List<String> fields,
            List<String> methods, boolean replay, String filter, boolean onlyLast, boolean statics,
            boolean instances, RawValue receiver, ModifierKind access);

    /** The source path without . and .. steps, with / as separator. */
    static String normalize(String path) {
        try {
            // E.g. src/./x/../A.java becomes src/A.java; on Windows the backslashes from toString
            // are turned into slashes.
            return Paths.get(path).normalize().toString().replace(File.separatorChar, '/');
        } catch (InvalidPathException e) {
            // A path the file system rejects keeps its . and .. steps; only its backslashes become
            // slashes.
            return path.replace('\\', '/');
        }
    }
}
