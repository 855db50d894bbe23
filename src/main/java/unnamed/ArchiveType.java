/*
 * Two archive kinds; the constants carry no data or behaviour.
 */
package unnamed;

/** The kind of archive {@link UpdateConfig} keeps settings for. */
enum ArchiveType {
    JAR, ZIP
}
