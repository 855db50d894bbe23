/*
 * The public way to build a ReleaseInfo, whose constructors are package-private; the result has no
 * server or path.
 */
package unnamed;

/** Makes the ReleaseInfo of a build. */
public final class ReleaseInfoFactory {
    private ReleaseInfoFactory() {
    }

    public static ReleaseInfo create(String version, String build, String release) {
        return new ReleaseInfo(version, build, release);
    }
}
