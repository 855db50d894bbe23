/*
 * Wraps a moved AnchorComponent so it can travel as a data-transfer payload. Once, on first use,
 * it creates the DataFlavor that names this class as a JVM-local object type.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;

import solsavo.viewer.Anchor.AnchorComponent;

/** The payload of a window or frame moved through the clipboard or by a drag within this program. */
public final class SourceTransferable {
    /**
     * Created by the first call of getFlavor and then reused; the synchronized method keeps two
     * threads from each making one.
     */
    private static DataFlavor flavor;

    /** The moved window or frame. */
    final AnchorComponent source;

    public SourceTransferable(AnchorComponent source) {
        this.source = source;
    }

    /** The flavor of this payload within the running program, or null if it cannot be made. */
    public static synchronized DataFlavor getFlavor() {
        if (flavor == null) {
            try {
                // The JVM-local MIME type makes the payload the object itself, usable only inside
                // this Java process; the class is resolved through this class's own loader.
                flavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class="
                        + SourceTransferable.class.getName(), null, SourceTransferable.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // Nothing is cached on failure, so the next call tries again.
                return null;
            }
        }
        return flavor;
    }
}
