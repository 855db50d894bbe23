package unnamed;

/** The version, build and release names of this program. */
public class ReleaseInfo {
    private final String version;
    private final String build;
    private final String release;

    ReleaseInfo(String version, String build, String release) {
        this.version = version;
        this.build = build;
        this.release = release;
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
