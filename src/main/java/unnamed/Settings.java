/*
 * Holds settings values: the group and version are static and shared by the whole program, while
 * each instance carries the class name, module, path and user of one scope.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** The values that settings symbols stand for: program-wide ones are static, those of one settings scope are fields. */
class Settings {
    /** The settings group in use. */
    static String group;
    /** The program version the settings were written for. */
    static String version;

    final String className;
    final String module;
    final String path;
    final String user;

    Settings(String className, String module, String path, String user) {
        this.className = className;
        this.module = module;
        this.path = path;
        this.user = user;
    }

    /** The name of this computer, or null if it cannot be found. */
    static String host() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            // A failed lookup of the local host is not thrown on but returned as null, so callers
            // must check for it.
            return null;
        }
    }
}
