/*
 * Keeps the modification time a scan was taken at, so comparing it with the file's current time
 * shows whether className and flags still hold.
 */
package unnamed;

/** What a source file was found to hold, as of its modification time. */
final class FileCacheEntry {
    final long lastModified;
    final String className;
    /** 1: the class has a main method; 2: it extends a class that can be started without one. */
    final int flags;

    FileCacheEntry(long lastModified, String className, int flags) {
        this.lastModified = lastModified;
        this.className = className;
        this.flags = flags;
    }
}
