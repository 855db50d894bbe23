package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import nativ.NativeException;
import nativ.NativeShell;

public final class AppDirectories {
    private static File rootDir;
    private static File configDir;
    private static File cacheDir;
    private static File userDir;
    private static File userSubDir;
    private static boolean resetFlag;
    private static File libDir;
    private static boolean ready;
    private static final String[] strings;

    // Decodes the string table from its packed, length-prefixed chunks.
    static {
        String[] decoded = new String[55];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunkLength = '\u0002';
        int pos = -1;
        outer:
        while (true) {
            int key = 49;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decryptString(key, splitChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = ""
                                .length();
                        chunkLength = '9';
                        pos = -1;
                        break;
                }
                key = 116;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    private AppDirectories() {}

    public static boolean isWritableDir(File dir) {
        try {
            File tempFile = File.createTempFile(strings[17], null, dir);
            FileUtil.deleteFileOrLog(tempFile, strings[54]);
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    public static void reset(boolean preserveRoot) {
        if (preserveRoot) {
            ready = false;
        } else {
            resetFlag = true;
            rootDir = null;
            libDir = null;
            configDir = null;
            cacheDir = null;
        }
    }

    public static File getUserDir() {
        return userDir;
    }

    public static File getUserSubDir() {
        return userSubDir;
    }

    public static File getRootDir() {
        return rootDir;
    }

    public static File getCacheDir() {
        return cacheDir;
    }

    public static File getLibDir() {
        return libDir;
    }

    public static File getConfigDir() {
        return configDir;
    }

    public static boolean isResetFlag() {
        return resetFlag;
    }

    public static boolean setUserDir(String userDirPath, Component parentComponent) {
        File newUserDir = new File(userDirPath);

        if (!newUserDir.isAbsolute()) {
            String message = strings[52] + userDirPath + strings[44];
            OptionDialog.showError(parentComponent, message);
            return false;
        }
        if (FileUtil.sameCanonicalPath(newUserDir, rootDir)) {
            String message = strings[31] + userDirPath + strings[19];
            OptionDialog.showError(parentComponent, message);
            return false;
        }
        if (!newUserDir.exists()) {
            if (!newUserDir.mkdir()) {
                String message = strings[26] + userDirPath + strings[37];
                OptionDialog.showError(parentComponent, message);
                return false;
            }
        }
        String error = validateDir(newUserDir, strings[5], true, parentComponent);
        if (error != null) {
            return false;
        }
        userDir = newUserDir;
        userSubDir = new File(userDir, strings[20]);
        if (!userSubDir.exists()) {
            if (!userSubDir.mkdir()) {
                ErrorLogger.log(strings[53] + userSubDir + strings[30]);
            }
        }
        error = validateDir(userSubDir, strings[9], true, parentComponent);
        if (error != null) {
            return false;
        }
        if (isWritableDir(userDir) && isWritableDir(userSubDir)) {
            ready = true;
        }
        return true;
    }

    public static String locateDataDir(String customRoot) {
        return resolveRoot(customRoot, true);
    }

    public static boolean isReady() {
        return ready;
    }

    private static String resolveRoot(String customRoot, boolean checkInstallDir) {
        String basicRootStr = null;
        boolean custom = customRoot != null;
        String homeDir = System.getProperty(strings[10]);

        if (PlatformDetector.isVersion51OrLater()) {
            try {
                String dir = NativeShell.getFolderPath(strings[25]);
                basicRootStr = new File(dir).getParent();
            } catch (NativeException ignored) {}

            if (basicRootStr != null) {
                if (basicRootStr.equals(homeDir)) {
                    basicRootStr = null;
                } else {
                    File file = new File(basicRootStr);
                    if (!file.exists()) {
                        basicRootStr = null;
                    }
                }
            }
        }

        if (customRoot == null) {
            rootDir = new File(homeDir, strings[11]);

            if (basicRootStr != null && !rootDir.exists()) {
                File f = new File(basicRootStr, strings[27]);
                if (f.exists()) {
                    rootDir = f;
                    homeDir = basicRootStr;
                }
            }
        } else {
            rootDir = new File(customRoot);
            if (!rootDir.isAbsolute()) {
                return strings[3] + customRoot + strings[40];
            }
            rootDir = FileUtil.getCanonicalOrNormalized(rootDir);
        }

        if (!rootDir.exists() && !rootDir.mkdir()) {
            if (custom) {
                ErrorLogger.log(strings[50] + rootDir.getAbsolutePath() + strings[43]);
            } else if (PlatformDetector.isWindows()) {
                ErrorLogger.log(strings[15] + rootDir.getAbsolutePath() + strings[43]);
            } else {
                rootDir = new File(homeDir, strings[13]);
                if (!rootDir.exists() && !rootDir.mkdir()) {
                    ErrorLogger.log(strings[50] + rootDir.getAbsolutePath() + strings[43]);
                }
            }
        }

        String error = validateDir(rootDir, strings[28], false, null);
        if (error == null) {
            File docs = new File(rootDir, strings[1]);
            if (!docs.exists() && !docs.mkdir()) {
                ErrorLogger.log(strings[35] + docs.getAbsolutePath() + strings[43]);
            }
            if (docs.exists()) {
                File docsSubDir = new File(docs, strings[29]);
                if (!docsSubDir.exists() && !docsSubDir.mkdir()) {
                    ErrorLogger.log(strings[24] + docsSubDir.getAbsolutePath() + strings[43]);
                }

                docsSubDir = new File(docs, strings[21]);
                if (!docsSubDir.exists() && !docsSubDir.mkdir()) {
                    ErrorLogger.log(strings[38] + docsSubDir.getAbsolutePath() + strings[43]);
                }
            }
        } else {
            if (!custom && checkInstallDir && PlatformDetector.isWindows()) {
                String programFilesLoc = System.getenv(strings[18]);
                if (programFilesLoc != null) {
                    String dataDir = programFilesLoc + File.separator + strings[27];
                    return resolveRoot(dataDir, false);
                }
            }
            return error;
        }

        libDir = new File(rootDir, strings[45]);
        if (!libDir.exists()) {
            if (!libDir.mkdir()) {
                ErrorLogger.log(strings[2] + libDir.getAbsolutePath() + strings[43]);
            }
        }
        error = validateDir(libDir, strings[22], false, null);
        if (error != null) {
            return error;
        }

        cacheDir = new File(rootDir, strings[16]);
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdir()) {
                ErrorLogger.log(strings[51] + cacheDir.getAbsolutePath() + strings[43]);
            }
        }
        error = validateDir(cacheDir, strings[14], false, null);
        if (error != null) {
            return error;
        }

        configDir = new File(rootDir, strings[47]);
        if (!configDir.exists()) {
            if (!configDir.mkdir()) {
                ErrorLogger.log(strings[4] + configDir.getAbsolutePath() + strings[43]);
            }
        }

        return validateDir(configDir, strings[33], false, null);
    }

    private static String validateDir(File dir, String desc, boolean showError, Component parentComponent) {
        String error = null;
        if (!dir.exists()) {
            File parent = dir.getParentFile();
            if (parent != null && !parent.exists()) {
                error = strings[6] + desc + strings[0] +
                        dir.getAbsolutePath() + strings[8] + parent.getAbsolutePath() +
                        strings[34];
            } else if (parent != null) {
                error = strings[42] + desc + strings[48] +
                        dir.getAbsolutePath() + strings[23] + parent.getAbsolutePath() +
                        strings[36];
            } else {
                error = strings[42] + desc + strings[48] +
                        dir.getAbsolutePath() + strings[49];
            }
        } else {
            if (!dir.isDirectory()) {
                error = strings[12] + desc + strings[32] + dir.getAbsolutePath() +
                        strings[39];
            } else {
                if (dir.list() == null) {
                    error = strings[7] + desc + strings[46] + dir.getAbsolutePath() +
                            strings[41];
                }
            }
        }
        if (error != null && showError) {
            OptionDialog.showError(parentComponent, error);
        }
        return error;
    }

    private static char[] splitChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x2;
        }
        return c;
    }

    private static String decryptString(int j, char[] c) {
        int l = c.length;
        for (int k = 0; l > k; k++) {
            char x;
            switch (k % 7) {
                case 0:
                    x = (char) (62 ^ j);
                    break;
                case 1:
                    x = (char) (68 ^ j);
                    break;
                case 2:
                    x = (char) (26 ^ j);
                    break;
                case 3:
                    x = (char) (97 ^ j);
                    break;
                case 4:
                    x = (char) (34 ^ j);
                    break;
                case 5:
                    x = (char) (43 ^ j);
                    break;
                default:
                    x = (char) (2 ^ j);
                    break;
            }
            c[k] = (char) (c[k] ^ x);
        }

        return new String(c).intern();
    }
}
