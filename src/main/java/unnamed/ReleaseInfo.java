/*
 * Holds a program's version, build and release name, plus an optional download server and path.
 * All fields are final. The three-argument constructor leaves both server fields null.
 */
package unnamed;

/** The version, build and release names of this program. */
public class ReleaseInfo {
    private final String version;
    private final String build;
    private final String release;

    /** The download server of the release, or null if it has none. */
    private final String host;
    /** The path of the release's files on the server, or null. */
    private final String basePath;

    /**
     * Chains to the full constructor, so every instance is built in one place.
     */
    ReleaseInfo(String version, String build, String release) {
        this(version, build, release, null, null);
    }

    ReleaseInfo(String version, String build, String release, String host, String basePath) {
        this.version = version;
        this.build = build;
        this.release = release;
        this.host = host;
        this.basePath = basePath;
    }

    /**
     * Null for a release built without a server.
     */
    public String getHost() {
        return host;
    }

    public String getBasePath() {
        return basePath;
    }

    public String getVersion() {
        return version;
    }

    public String getBuild() {
        return build;
    }

    public String getRelease() {
        return release;
    }
}
