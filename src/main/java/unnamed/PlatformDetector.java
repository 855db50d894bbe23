/*
 * Classifies the running OS once, in the static initializer, and exposes the result through
 * getters that only read static fields. The OS name comes from the system property named by
 * strings[3] and picks an OsType by prefix or exact match. On Windows it goes on to set version
 * flags from a second property, parsed as a number where possible and otherwise read from name
 * suffixes. It also sets a flag from a third property. Any flag the chosen path leaves unset stays
 * false.
 */
package unnamed;

public final class PlatformDetector {
    /**
     * Assigned on every branch of the static initializer, so it is set once class loading
     * finishes.
     */
    private static OsType platform;

    /**
     * Set only on the Windows branch that runs version checks; true when the property named by
     * strings[9] equals strings[10] or strings[7].
     */
    private static boolean isRuntimeFlag;
    /**
     * True only for a Windows name ending in strings[2], strings[1] or strings[5]; those names
     * skip every version check.
     */
    private static boolean isOtherPlatform;
    private static boolean isVersionChecked;
    /**
     * The only final flag, assigned on every path at the end of the static initializer.
     */
    private static final boolean isEnvFlag;

    /**
     * The three version flags build on each other: each later one is only ever true together with
     * the earlier ones.
     */
    private static boolean isVersion51OrLater;
    private static boolean isVersion6OrLater;
    private static boolean isVersion8OrLater;

    private PlatformDetector() {
        // do not instantiate
    }

    public static OsType getPlatform() {
        return platform;
    }

    public static boolean isRuntimeFlag() {
        return isRuntimeFlag;
    }

    public static boolean isOtherPlatform() {
        return isOtherPlatform;
    }

    public static boolean isLinux() {
        return platform == OsType.LINUX;
    }

    public static boolean isMac() {
        return platform == OsType.MAC;
    }

    /**
     * Unlike isPosix, this leaves Mac out.
     */
    public static boolean isUnixLike() {
        return platform == OsType.LINUX || platform == OsType.NOT_WIN_MAC_OR_LINUX;
    }

    public static boolean isVersionChecked() {
        return isVersionChecked;
    }

    public static boolean isEnvFlag() {
        return isEnvFlag;
    }

    /**
     * Tests whether the platform is Mac, Linux or any other platform that is not Windows.
     *
     * @return {@code true} iff the platform is Mac, Linux or not Windows, Mac or Linux.
     */
    public static boolean isPosix() {
        return platform == OsType.MAC || platform == OsType.LINUX
                                            || platform == OsType.NOT_WIN_MAC_OR_LINUX;
    }

    public static boolean isVersion6OrLater() {
        return isVersion6OrLater;
    }

    public static boolean isWindows() {
        return platform == OsType.WIN;
    }

    public static boolean isVersion8OrLater() {
        return isVersion8OrLater;
    }

    public static boolean isVersion51OrLater() {
        return isVersion51OrLater;
    }

    /**
     * An alias for {@link PlatformDetector#isMac()}, where Darwin is synonymous with Mac.
     * 
     * @return {@code true} iff the underlying system is considered to be Darwin.
     */
    public static boolean isDarwin() {
        return isMac();
    }

    static {
        // Decodes the packed string tables; every chunk after the first is preceded by its length.
        String[] strings = new String[14];
        int count = 0;
        String packed = "";
        // Two tables with different seeds fill one array; count carries on across them, so the
        // second table fills the slots after the first.
        int chunkLength = 5;
        int pos = 0;
        while (true) {
            strings[count++] = decodeXor(103, toXorChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
        packed = "";
        chunkLength = 5;
        pos = 0;
        while (true) {
            strings[count++] = decodeXor(66, toXorChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }

        String os = System.getProperty(strings[3]);

        // Order matters: the Mac prefix is tried before the Windows one, and Linux needs an exact
        // match rather than a prefix.
        if (os.startsWith(strings[11]))
        {
            platform = OsType.MAC;
        } else if (os.startsWith(strings[6]))
        {
            platform = OsType.WIN;
            if (os.endsWith(strings[2]) || os.endsWith(strings[1]) || os.endsWith(strings[5]))
            {
                isOtherPlatform = true;
            } else {
                isVersionChecked = true;
                String version = System.getProperty(strings[13]);

                // If parsing fails, suffix matching below takes over and d, still 0.0, is not
                // used.
                double d = 0.0;
                boolean isDoubleError = false;
                try {
                    d = Double.parseDouble(version);
                } catch (NumberFormatException e) {
                    isDoubleError = true;
                }
                // Suffix checks run in order and the first match wins, with each later branch
                // setting one more flag.
                if (isDoubleError) {
                    if (os.endsWith(strings[8])) {
                        isVersion51OrLater = true;
                    } else if (os.endsWith(strings[0])
                            || os.endsWith("")) {
                        isVersion51OrLater = true;
                        isVersion6OrLater = true;
                    } else if (os.endsWith("")) {
                        isVersion51OrLater = true;
                        isVersion6OrLater = true;
                        isVersion8OrLater = true;
                    }
                } else {
                    // Example: a version of 6.1 gives true, true, false, and 5.0 gives false for
                    // all three.
                    isVersion51OrLater = (d >= 5.1);
                    isVersion6OrLater = (d >= 6.0);
                    isVersion8OrLater = (d >= 8.0);
                }
                String flag = System.getProperty(strings[9]);
                // Both comparisons are exact and case-sensitive.
                isRuntimeFlag = flag.equals(strings[10]) || flag.equals(strings[7]);
            }
        } else if (os.equals(strings[12])) {
            platform = OsType.LINUX;
        } else {
            platform = OsType.NOT_WIN_MAC_OR_LINUX;
        }
        // Runs after the platform branches for every OS, apart from the Windows checks.
        isEnvFlag = os.equals(strings[4]);
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    /**
     * XORs each char in place with seed ^ mask, where mask repeats every seven positions; position
     * 0 uses 103 ^ 'X' = 0x3f for the first table and 66 ^ 'X' = 0x1a for the second.
     */
    private static String decodeXor(int seed, char[] encoded) {
        for (int i = 0, length = encoded.length; i < length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 'X'; break;
                case 1: mask = 'L'; break;
                case 2: mask = 'z'; break;
                case 3: mask = ' '; break;
                case 4: mask = ']'; break;
                case 5: mask = '\u001f'; break;
                default: mask = ']';
            }
            encoded[i] ^= (char) (seed ^ mask);
        }
        return new String(encoded).intern();
    }
}
