/*
 * Wraps one native call so that a missing or unlinked library surfaces as a NativeException whose
 * message is the folder name.
 */
package nativ;

/** Shell folder look-ups through the native library. */
public final class NativeShell {
    private NativeShell() {
    }

    /** The path of the shell folder with the given name. */
    public static String getFolderPath(String folderName) throws NativeException {
        // When the library is not loaded, the exception carries no cause.
        if (!NativeLoader.isLoaded()) {
            throw new NativeException(folderName, null);
        }
        try {
            return W32NativeDeclarations.getFolderPathX(folderName);
        } catch (UnsatisfiedLinkError e) {
            throw new NativeException(folderName, e);
        }
    }
}
