/*
 * Supplies an error-report dialog with its header, details text, version data, parent window and
 * report object. Every fixed text comes from a fifteen-entry table that the static initializer
 * builds once when the class loads, and s() reads from it by index. getDetails joins live facts
 * into one block: the router state, three directories, the platform, the window title and a form
 * setting. The version, build and release methods each request a new ReleaseInfo on every call.
 * createReport passes the three numbers given at construction to ErrorReporter2.build.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

class ErrorReportInfo implements ReportInfoProvider {
    /**
     * Stored unchanged and read only by createReport.
     */
    final int javaMajor;
    final int javaMinor;
    final int javaIncrement;

    ErrorReportInfo(int javaMajor, int javaMinor, int javaIncrement) {
        this.javaMajor = javaMajor;
        this.javaMinor = javaMinor;
        this.javaIncrement = javaIncrement;
    }

    @Override
    public String getDetails() {
        ActionRouter router = ActionRouter.getInstance();
        // The null check runs first, so a missing router selects entry 14 without calling
        // isActive; the title at the next step falls back to an empty string for the same case.
        String ext = router != null && router.isActive() ? s(7) : s(14);
        String projectDir = ProjectDirs.getProjectDir().getAbsolutePath();
        String rootDir = AppDirectories.getRootDir().getAbsolutePath();
        // Kept as a File; the concatenation below uses its toString form.
        File appDir = BuildUtils.getAppDirectory();
        String type = PlatformDetector.getPlatform().name();
        String name = router != null ? router.getTitle() : "";
        // Reads setting 89 from the shared form model; it closes the details text.
        String path = FormModel.getInstance().getString(89);
        // Order of the result: status label, project dir, root dir, app dir, platform name,
        // newline, title, setting, with table entries 4, 9, 2, 13 and 11 as the separators.
        return ext + s(4) + projectDir + s(9) + rootDir + s(2) + appDir + s(13) + type + "\n" + name + s(11) + path
        ;
    }

    @Override
    public String getVersion() {
        // A null ReleaseInfo gives a null version; otherwise table entry 3 is appended to it.
        ReleaseInfo releaseInfo = FactoryHolder.createReleaseInfo();
        return releaseInfo == null ? null : releaseInfo.getVersion() + s(3);
    }

    @Override
    public String getBuild() {
        ReleaseInfo releaseInfo = FactoryHolder.createReleaseInfo();
        return releaseInfo == null ? null : releaseInfo.getBuild();
    }

    @Override
    public String getRelease() {
        ReleaseInfo releaseInfo = FactoryHolder.createReleaseInfo();
        String release = releaseInfo == null ? null : releaseInfo.getRelease();
        // Falls back to table entry 10 when there is no ReleaseInfo or it has no release, instead
        // of returning null as getVersion and getBuild do.
        if (release == null) {
            release = s(10);
        }
        return release;
    }

    @Override
    public String getUrl() {
        return s(6);
    }

    @Override
    public String getHeader() {
        // Only Windows and Mac get the extra label between entries 0 and 1; other platforms get an
        // empty string there.
        String label = PlatformDetector.isWindows() || PlatformDetector.isMac() ? s(12) : "";
        return s(0) + label + s(1);
    }

    @Override
    public Component getParentComponent() {
        // The same router that getDetails checks for null; a null instance is returned as is.
        return ActionRouter.getInstance();
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public ErrorReport createReport(Throwable error) {
        // Passes the error, the stored numbers, table entries 5 and 8, and a fixed true flag.
        return ErrorReporter2.build(
            error, javaMajor, javaMinor, javaIncrement, s(5), s(8), true
        )
        ;
    }

    private static final String[] strings;

    /**
     * A one-character string is XORed once with '?' before decoding, which is also the mask value
     * for every seventh index.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '?';
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ table[i % 7]; with key '?' (63) at index 0 the mask is 63 ^ 35
     * = 28. The result is interned, so equal texts share one instance.
     */
    private static String xorDecode(int key, char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            int mod = i % 7;
            int k;
            switch (mod) {
                case 0:
                    k = 35;
                    break;
                case 1:
                    k = 127;
                    break;
                case 2:
                    k = 83;
                    break;
                case 3:
                    k = 100;
                    break;
                case 4:
                    k = 53;
                    break;
                case 5:
                    k = 86;
                    break;
                default:
                    k = '?';
                    break;
            }
            chars[i] = (char) (ch ^ (key ^ k));
        }
        return new String(chars).intern();
    }

    // Decodes the string table: the first data string uses key '?', the second key 'r'.
    static {
        String[] str15 = new String[15];
        int j = 0;
        String s1 = "";
        int len1 = s1.length();
        int step = 134;
        int pos = -1;
        int key = '?';
        boolean second = false;
        while (true) {
            ++pos;
            // Each chunk is step chars long and starts one past pos; the char right after a chunk
            // holds the length of the next chunk.
            String part = s1.substring(pos, pos + step);
            str15[j++] = xorDecode(key, toXorChars(part));
            if ((pos += step) < len1) {
                step = s1.charAt(pos);
            } else if (!second) {
                second = true;
                s1 = "";
                len1 = s1.length();
                step = 16;
                pos = -1;
                key = 'r';
            } else {
                break;
            }
        }
        strings = str15;
    }

    private static String s(int i) {
        return strings[i];
    }
}
