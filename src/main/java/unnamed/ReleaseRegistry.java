/*
 * getCurrent asks FactoryHolder for the release on every call; nothing is cached here.
 */
package unnamed;

/** Knows the release of the running program. */
final class ReleaseRegistry {
    private ReleaseRegistry() {
    }

    /** The release of this build. */
    static ReleaseInfo getCurrent() {
        return FactoryHolder.createReleaseInfo();
    }
}
