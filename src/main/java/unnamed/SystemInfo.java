/*
 * Reads Java system properties; a null key stands for the program's instance-prefix property.
 */
package unnamed;

/** Texts that the running system supplies through Java system properties. */
public final class SystemInfo {
    /** The property naming this instance of the program, shown before window titles and messages. */
    static final String PREFIX_PROPERTY = "solsavo.prefix";

    private SystemInfo() {
    }

    /** The system property of the given name; for null, the program's instance prefix. Null if unset. */
    public static String getString(String key) {
        // The null key is replaced before the call because System.getProperty rejects null; an
        // unset property gives null.
        return System.getProperty(key == null ? PREFIX_PROPERTY : key);
    }
}
