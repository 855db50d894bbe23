/*
 * Builds the start-up text from the product name and version, joined by one space.
 */
package unnamed;

/** The text that tells which program and version is starting. */
final class AppInfo {
    private AppInfo() {
    }

    static String loadText() {
        return VersionUtil.getProductName() + " " + VersionUtil.getVersionString();
    }
}
