/*
 * Names the operating system families the platform check tells apart, with one value for all
 * others.
 */
package unnamed;

/** The operating system families that PlatformDetector tells apart. */
public enum OsType {
    WIN, MAC, LINUX, NOT_WIN_MAC_OR_LINUX
}
