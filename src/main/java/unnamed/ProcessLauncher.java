/*
 * Launches external commands, either through a helper executable in the work directory or directly
 * with ProcessBuilder. The static initializer first fills the strings table, which the messages,
 * property names and file names below are read from, then sets helperName, fallbackMode and
 * launched from a system property, a marker file and PlatformDetector. start() is the entry point:
 * unless launched is set, it may run verifyInstall to set the helper up, then passes the settings,
 * exit flags, working directory and command to the helper as encoded arguments. When launched is
 * set or the helper can't be used, it calls buildProcess, which applies the settings through
 * parseSettings, resolves the executable with findExecutable and, on Windows, quotes the arguments
 * before starting.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts external processes, either through a helper executable or directly.
 */
public final class ProcessLauncher {
    /**
     * File name of the helper, resolved against ProjectDirs.getWorkDir(); null until chosen here
     * or in start(), which must set it before verifyInstall or describeHelper read it.
     */
    private static String helperName;
    /**
     * When true, encodeArgument rewrites special characters; otherwise it returns every argument
     * unchanged.
     */
    private static boolean fallbackMode;
    /**
     * Scratch space for the three digits encodeArgument writes per special character; one shared
     * array is reused for every call.
     */
    private static final char[] charBuffer;
    /**
     * Once true, start() skips the helper and its error dialog and goes straight to buildProcess.
     */
    private static boolean launched;
    /**
     * Table of text indexed by every strings[n] lookup in this class; filled once by the static
     * initializer.
     */
    private static final String[] strings;

    static {
        // Walks a packed source in runs: the char just before each run gives its length, each run
        // is passed through prepareChunk and decodeChunk, and the results fill arr in order.
        String[] arr = new String[68];
        {
            int arrIdx = 0;
            String src = "";
            int srcLen = "".length();
            // chunkSize holds the length of the next run and pos the index just before it; pos++
            // steps onto the run's first char.
            char chunkSize = '-';
            int pos = -1;

            outer:
            while (true) {
                // The first source is read with key 0x3b; the inner loop switches to key 0x15 for
                // the second source.
                int initKey = 0x3b;
                pos++;
                String chunk = src.substring(pos, pos + chunkSize);
                int phase = -1;
                while (true) {
                    // phase is -1 while reading the first source and 0 for the second, which picks
                    // the switch branch below.
                    String decoded = decodeChunk(initKey, prepareChunk(chunk));
                    switch (phase) {
                        // Second source: store the string, then either read the next length and
                        // loop again or leave both loops when the source is used up.
                        case 0:
                            arr[arrIdx++] = decoded;
                            if ((pos += chunkSize) < srcLen) {
                                chunkSize = src.charAt(pos);
                                break;
                            }
                            break outer;
                        // First source: keep going while runs remain; at its end, load the second
                        // source and fall through to reset key, position and phase.
                        default:
                            arr[arrIdx++] = decoded;
                            if ((pos += chunkSize) < srcLen) {
                                chunkSize = src.charAt(pos);
                                continue outer;
                            }
                            src = "";
                            srcLen = "".length();
                            chunkSize = '\t';
                            pos = -1;
                            break;
                    }
                    // Prepares the next run of the second source with its own key, so the outer
                    // loop's key 0x3b isn't used for it.
                    initKey = 0x15;
                    pos++;
                    chunk = src.substring(pos, pos + chunkSize);
                    phase = 0;
                }
            }
        }

        // The table must be assigned before any lookup below reads strings[n].
        strings = arr;
        charBuffer = new char[3];

        // The checks below compare this property against several prefixes, suffixes and exact
        // values to choose how processes get started.
        String javaHome = System.getProperty(strings[11]);
        // A marker file in the work directory wins over the property checks and selects the
        // default helper name.
        if (new File(ProjectDirs.getWorkDir(), strings[18]).exists()) {
            helperName = strings[51];
        } else if (javaHome.endsWith(strings[62])
                || javaHome.startsWith(strings[3])
                || javaHome.equals(strings[29])
                || javaHome.startsWith(strings[37])
                || javaHome.equals(strings[40])) {
            // On Windows, isOtherPlatform disables the helper entirely; otherwise a second helper
            // is chosen and its arguments are encoded.
            if (PlatformDetector.isWindows()) {
                if (PlatformDetector.isOtherPlatform()) {
                    launched = true;
                } else {
                    helperName = strings[58];
                    fallbackMode = true;
                }
            } else if (PlatformDetector.isMac()
                    && javaHome.endsWith(strings[32])
                    && !javaHome.startsWith(strings[56])) {
                // A Mac helper is used only when both property checks pass; in any other case
                // helperName stays null and start() installs the default one.
                helperName = strings[15];
            }
        }
    }

    /**
     * Holds only static members, so instances are not created.
     */
    private ProcessLauncher() {
    }

    /**
     * Encodes a single command-line argument for safe passing to a child process.
     */
    public static String encodeArgument(String arg, boolean quote) {
        // Encoding applies only with the Windows helper chosen in the static initializer.
        if (!fallbackMode) {
            return arg;
        }

        // Scans first so arguments without special characters come back as the same string without
        // building a copy.
        boolean needsEncoding = false;
        for (int i = 0; i < arg.length(); i++) {
            char c = arg.charAt(i);
            if (c > 127 || c <= 0x20 || c == 0x25 || c == 0x22 || (quote && c == 0x5c)) {
                needsEncoding = true;
                break;
            }
        }

        if (!needsEncoding) {
            return arg;
        }

        // Each special character becomes three chars, 0x30 plus a 6-bit group, highest group
        // first; three groups cover all 16 bits of a char.
        StringBuilder sb = new StringBuilder(arg.length());
        for (int i = 0; i < arg.length(); i++) {
            int code = arg.charAt(i);
            // A backslash counts as special only when quote is true, as it is for the working
            // directory and command words but not for the settings string.
            if (code >= 127 || code <= 0x20 || code == 0x25 || code == 0x22 || (quote && code == 0x5c)) {
                sb.append("");
                // Example: '"' is 34; j=2 gives 0x30+34, the char R, then code becomes 0, so j=1
                // and j=0 each give 0x30, the char 0; the output is 00R.
                for (int j = 2; j >= 0; j--) {
                    charBuffer[j] = (char)(0x30 + (code & 0x3f));
                    code >>= 6;
                }
                sb.append(charBuffer);
            } else {
                sb.append((char) code);
            }
        }

        return sb.toString();
    }

    /**
     * Starts a process through the helper executable, falling back to starting it directly.
     */
    public static Process start(List<String> command, String workingDir, String envVars,
                                int exitAction, Component parent, boolean[] startedDirectly) throws LaunchException {
        // An empty command has no executable to run, so it is rejected before anything is
        // launched.
        if (command.isEmpty()) {
            throw new LaunchException(strings[5]);
        }

        // A null working directory is replaced by a system property value so the helper and
        // ProcessBuilder both get a path.
        if (workingDir == null) {
            workingDir = System.getProperty(strings[13]);
        }

        String errMsg = null;

        // startedDirectly is an out-parameter: element 0 is false while the helper route is tried
        // and set true below when the process starts directly.
        if (!launched) {
            startedDirectly[0] = false;
            // The default helper name must be set before verifyInstall, which checks for that
            // file; if the user declines or setup fails, errMsg sends this call to the direct
            // route.
            if (helperName == null) {
                helperName = strings[51];
                if (!verifyInstall(parent)) {
                    errMsg = strings[61];
                }
            }

            // A missing helper file gives errMsg a description, but only if no install error was
            // recorded first.
            File helperFile = new File(ProjectDirs.getWorkDir(), helperName);
            if (!helperFile.exists() && errMsg == null) {
                errMsg = describeHelper(helperFile);
            }

            Runtime rt = Runtime.getRuntime();
            // Helper argument layout: [0] helper path, [1] encoded settings, [2] exit flags, [3]
            // encoded working directory, [4..] encoded command words, hence four extra slots.
            String[] args = new String[command.size() + 4];

            if (errMsg == null) {
                args[1] = encodeArgument(envVars, false);
                args[2] = Integer.toString(exitAction);
                args[3] = encodeArgument(workingDir, true);

                for (int i = 0; i < command.size(); i++) {
                    args[i + 4] = encodeArgument(command.get(i), true);
                }

                args[0] = helperFile.getPath();
                try {
                    return rt.exec(args);
                } catch (IOException ex) {
                    String detail = ExceptionMessages.messageOf(ex);
                    // The helper's start failure is reported as a LaunchException; this path does
                    // not fall back to a direct launch.
                    throw new LaunchException(buildErrorMessage(helperFile, detail));
                }
            }
        }

        // Reached when launched is already set or errMsg is non-null.
        startedDirectly[0] = true;
        // The helper problem is reported only once; later launches go direct silently.
        if (!launched) {
            launched = true;
            String verMsg = PlatformDetector.isVersion51OrLater() ? strings[41] : "";
            OptionDialog.showError(parent, strings[14] + errMsg + strings[65] + verMsg);
        }

        try {
            // The direct route receives the unencoded settings and command, since buildProcess
            // parses them itself.
            return buildProcess(command, workingDir, envVars, exitAction, parent);
        } catch (IOException ex) {
            String detail = ExceptionMessages.messageOf(ex);
            throw new LaunchException(strings[42] + detail);
        }
    }

    /**
     * Starts the process directly, with the given environment settings applied.
     */
    public static Process buildProcess(List<String> command, String workingDir, CharSequence envVars,
                                       int exitAction, Component parent) throws IOException {
        // stderr is merged into stdout, so the caller reads one stream.
        ProcessBuilder pb = new ProcessBuilder(command);
        Map<String, String> env = pb.environment();
        File cwd = new File(workingDir);
        pb.directory(cwd);
        pb.redirectErrorStream(true);

        // Settings must be applied before the lookups below, which read the same environment map.
        parseSettings(env, envVars);

        // Name of the variable logged below; on Windows the map's own spelling is found
        // case-insensitively.
        String pathVar = strings[66];
        if (PlatformDetector.isWindows()) {
            for (String key : env.keySet()) {
                if (key.equalsIgnoreCase(strings[63])) {
                    pathVar = key;
                    break;
                }
            }
        }

        // Only relative commands are resolved; if nothing is found, the name is left for the
        // operating system to resolve.
        if (!new File(command.get(0)).isAbsolute()) {
            File exe = findExecutable(command.get(0), env, cwd);
            if (exe != null) {
                pb.command().set(0, FileUtil.canonicalPathOrNormalized(exe));
            }
        }

        // On Windows, the first bytes of the command file are compared with bom; a full match,
        // with no read error, triggers the lookup below.
        if (PlatformDetector.isWindows()) {
            List<String> cmd = pb.command();
            String cmd0 = cmd.get(0);
            byte[] bom = {};
            File cmdFile = new File(cmd0);
            ByteReadResult hdr = FileUtil.readBytes(cmdFile, bom.length);

            if (hdr.getError() == null && hdr.getLength() == bom.length) {
                boolean hasBom = true;
                byte[] data = hdr.getBytes();
                for (int i = 0; i < bom.length; i++) {
                    if (data[i] != bom[i]) {
                        hasBom = false;
                        break;
                    }
                }

                // Resolve the real executable through a tool next to the command, using its first output line.
                if (hasBom) {
                    String[] output = new String[1];
                    try {
                        File parentDir = cmdFile.getParentFile();
                        File prog = new File(parentDir, strings[9]);
                        // Waits through ProcessUtil.runWithTimeout for the tool's output; an
                        // interrupt or I/O error leaves output[0] null, and the command is then
                        // kept as it was.
                        ProcessUtil.runWithTimeout(new String[]{prog.getAbsolutePath(), strings[55], cmd0}, 1000L, 5000, output);
                    } catch (InterruptedException | IOException ignored) {
                    }

                    if (output[0] != null) {
                        // Cuts at the first newline, or at an earlier carriage return; with no
                        // newline the whole output is kept, e.g. "a.exe\r\nx" becomes "a.exe".
                        int lineEnd = output[0].indexOf("\n");
                        int endCr = output[0].indexOf("\r");
                        if (endCr >= 0 && endCr < lineEnd) {
                            lineEnd = endCr;
                        }
                        if (lineEnd < 0) {
                            lineEnd = output[0].length();
                        }
                        cmd.set(0, output[0].substring(0, lineEnd));
                    }
                }
            }
        }

        // Bit 0x80 turns on logging of the launch, and bit 2 chooses which ActionRouter method
        // logOutput calls.
        boolean hasPipe = (exitAction & 0x80) != 0;
        boolean oldWay = (exitAction & 2) != 0;

        logOutput("", 0x4000, oldWay);

        // With 0x100 also set, two environment values are logged and the second is copied into
        // another variable; pb.environment() is the map the child receives, so the copy takes
        // effect.
        if (hasPipe && (exitAction & 0x100) != 0) {
            String path = env.get(pathVar) == null ? "" : env.get(pathVar);
            logOutput(strings[24] + path + strings[54], 0x4000, oldWay);
            String jar = env.get(strings[64]) == null ? "" : env.get(strings[64]);
            logOutput(strings[35] + jar + strings[28], 0x4000, oldWay);
            String jreVar = strings[39];
            env.put(jreVar, jar);
        }

        // Logs the working directory and then each command word, with a separator entry between
        // words but not before the first.
        if (hasPipe) {
            logOutput(strings[67] + workingDir + strings[60], 0x4000, oldWay);
            List<String> cmdList = pb.command();
            logOutput(strings[31], 0x4000, oldWay);

            boolean first = true;
            for (String arg : cmdList) {
                if (!first) {
                    logOutput("", 0x4000, oldWay);
                }
                first = false;
                logOutput("" + arg + "", 0x4000, oldWay);
            }

            logOutput(strings[33], 0x4000, oldWay);
        }

        // Quoting happens after logging, so the log shows the arguments before quoting.
        if (PlatformDetector.isWindows()) {
            pb.command().replaceAll(ProcessLauncher::quoteArgument);
        }

        return pb.start();
    }

    /**
     * Routes launch log lines to ActionRouter.log when oldWay is set and to logWithDetail with a
     * null detail otherwise.
     */
    private static void logOutput(String msg, int flags, boolean oldWay) {
        if (oldWay) {
            ActionRouter.log(msg, flags);
        } else {
            ActionRouter.logWithDetail(msg, null, flags);
        }
    }

    /**
     * Makes later launches skip the helper and its error dialog.
     */
    public static void markLaunched() {
        // start() then skips the helper and its error dialog.
        launched = true;
    }

    /**
     * Builds an error message for a failed helper launch.
     */
    public static String buildErrorMessage(File helper, String details) {
        // The message is built from the helper's absolute path, then the details when non-null,
        // then one of two closing texts.
        String path = helper.getAbsolutePath();
        String msg = strings[8] + path + strings[34];

        if (details != null) {
            msg = msg + "" + details + strings[25];
        }

        // This local shadows the static helperName, so the check uses the name of the file passed
        // in.
        String helperName = helper.getName();
        if (helperName.contains(strings[43])
                && details != null && details.contains(strings[45])) {
            msg = msg + strings[38];
        } else {
            msg = msg + strings[57];
        }

        return msg;
    }

    /**
     * Asks the user, then runs the setup programs that install the helper.
     * Returns whether the helper exists afterwards.
     */
    private static boolean verifyInstall(Component parent) {
        // Nothing is changed unless the user confirms.
        boolean confirmed = OptionDialog.confirmWithOptions(parent, strings[53], strings[59], strings[44], strings[47], false);
        if (!confirmed) {
            return false;
        }

        try {
            // Creates and deletes a temporary file to show the work directory is writable before
            // any setup program runs.
            File tmpFile = File.createTempFile(strings[21], strings[36], ProjectDirs.getWorkDir());
            FileUtil.deleteFileOrLog(tmpFile, strings[50]);
        } catch (IOException ex) {
            String path = ProjectDirs.getWorkDir().getAbsolutePath();
            String msg = strings[6] + path + strings[52];
            OptionDialog.showError(parent, msg);
            return false;
        }

        Runtime rt = Runtime.getRuntime();

        // The first setup program runs in the doc directory; waiting for it matters because the
        // next step looks for a file in that directory.
        try {
            File configFile = new File(ProjectDirs.getDocDir(), strings[4]);
            Process p = rt.exec(new String[]{configFile.getAbsolutePath()}, null, ProjectDirs.getDocDir());
            ProcessUtil.waitForProcess(p);
        } catch (IOException ex) {
            String detail = ExceptionMessages.messageOf(ex);
            OptionDialog.showError(parent, strings[1] + detail + "");
            return false;
        }

        // The second program is required to exist in the doc directory after the first has run.
        File batch = new File(ProjectDirs.getDocDir(), strings[30]);
        if (!batch.exists()) {
            File configDir = ProjectDirs.getDocDir();
            String msg = strings[27] + configDir + strings[20];
            OptionDialog.showError(parent, msg);
            return false;
        }

        try {
            Process p = rt.exec(new String[]{batch.getAbsolutePath()}, null, ProjectDirs.getDocDir());
            ProcessUtil.waitForProcess(p);
        } catch (IOException ex) {
            String detail = ExceptionMessages.messageOf(ex);
            OptionDialog.showError(parent, strings[2] + detail + "");
            return false;
        }

        // Success is judged only by the helper file existing in the work directory, under the name
        // start() set before calling here.
        File helper = new File(ProjectDirs.getWorkDir(), helperName);
        if (!helper.exists()) {
            File expected = ProjectDirs.getDocDir();
            String msg = strings[23] + expected + strings[12];
            OptionDialog.showError(parent, msg);
            return false;
        }

        OptionDialog.showInformation(parent, strings[22]);
        return true;
    }

    /**
     * Removes blank entries and entries pointing to the given directory from a path list,
     * then strips all double quotes.
     */
    private static String mergePath(String currentPath, String dir) {
        // One trailing backslash is dropped from dir, so "C:\x\" and "C:\x" compare as the same
        // directory.
        String registryPath = dir;
        if (dir.length() > 0 && dir.charAt(dir.length() - 1) == 0x5c) {
            registryPath = dir.substring(0, dir.length() - 1);
        }

        File registryDir = new File(registryPath);
        String regPathStr = registryDir.getAbsolutePath();

        // Entries are compacted in place: out never passes start, so copied chars don't overwrite
        // ones not yet read.
        char[] expandedPath = currentPath.toCharArray();
        boolean firstPass = true;
        boolean done = false;
        int start = 0;
        int out = 0;

        while (!done) {
            // A result of -1 means the entry runs to the end of the list and is the last one.
            int end = FileNameUtils.indexOfSeparator(expandedPath, start, File.pathSeparatorChar);
            if (end == -1) {
                end = expandedPath.length;
                done = true;
            }

            // Zero-length entries, as from doubled separators, are dropped.
            if (end == start || new String(expandedPath, start, end - start).equals("")) {
                start = end + 1;
                continue;
            }

            // Entries made only of whitespace are dropped as well.
            int strStart = start;
            while (strStart < end && Character.isWhitespace(expandedPath[strStart])) {
                strStart++;
            }
            if (strStart == end) {
                start = end + 1;
                continue;
            }

            // Relative entries are resolved against the given directory before comparing, so "."
            // given dir "C:\x" counts as a match and is dropped.
            String entry = new String(expandedPath, start, end - start);
            File entryFile = new File(entry);
            if (!entryFile.isAbsolute()) {
                entryFile = new File(registryDir, entry);
            }

            if (entryFile.getAbsolutePath().equals(regPathStr)) {
                start = end + 1;
                continue;
            }

            // A separator is written only between kept entries, so dropped entries leave no empty
            // slots or trailing separator.
            if (!firstPass) {
                expandedPath[out++] = File.pathSeparatorChar;
            }
            firstPass = false;

            for (int k = start; k < end; k++) {
                expandedPath[out++] = expandedPath[k];
            }

            start = end + 1;
        }

        // Second pass drops each double-quote character from the kept text.
        int finalLen = out;
        int j = 0;
        for (int k = 0; k < finalLen; k++) {
            if (expandedPath[k] != 0x22) {
                expandedPath[j++] = expandedPath[k];
            }
        }

        return new String(expandedPath, 0, j);
    }

    /**
     * The text names the missing helper's absolute path, then picks one of two closing texts by
     * whether helperName is the default name; helperName must be non-null here.
     */
    private static String describeHelper(File helperFile) {
        String path = helperFile.getAbsolutePath();
        String msg = strings[19] + path + strings[49];
        msg = msg + (helperName.equals(strings[51]) ? strings[0] : strings[10]);
        return msg;
    }

    /**
     * Applies settings of the form name\Xvalue\n (or \e) to the environment, where X is
     * r (replace), a (after the existing value), p (before it) or i (ignore).
     * \d and \q stand for double and single quotes.
     */
    private static void parseSettings(Map<String, String> dest, CharSequence envVars) {
        // On Windows, setting names are matched case-insensitively to the keys already present, so
        // an existing variable is updated rather than added under a second spelling.
        Map<CaseInsensitiveKey, String> existingVars = null;

        if (PlatformDetector.isWindows()) {
            existingVars = new HashMap<>();
            for (String key : dest.keySet()) {
                existingVars.put(new CaseInsensitiveKey(key), key);
            }
        }

        boolean inEscape = false;
        char escapeType = 0;
        int varStartIdx = 0;
        int len = 0;
        int bufSize = 1000;
        char[] buf = new char[bufSize];

        for (int i = 0; i < envVars.length(); i++) {
            // Checked before each char is added; since one char is added per pass, doubling keeps
            // room, e.g. 1000 grows to 2000 once len reaches 999.
            if (len + 1 >= bufSize) {
                char[] newBuf = new char[bufSize * 2];
                System.arraycopy(buf, 0, newBuf, 0, buf.length);
                bufSize *= 2;
                buf = newBuf;
            }

            char c = envVars.charAt(i);
            // A backslash always consumes the next char; a backslash as the last char has no next
            // char to read.
            if (c == 0x5c) {
                c = envVars.charAt(++i);
                // buf holds the name in [0, varStartIdx) and the value in [varStartIdx, len);
                // resetting len starts the next setting at the front of buf.
                if (inEscape && (c == 0x6e || c == 0x65)) {
                    inEscape = false;
                    String varName = new String(buf, 0, varStartIdx);
                    int dataEnd = len;
                    len = 0;

                    // An i setting is parsed but discarded.
                    if (escapeType == 0x69) {
                        continue;
                    }
                    if (existingVars != null) {
                        String actualKey = existingVars.get(new CaseInsensitiveKey(varName));
                        if (actualKey != null) {
                            varName = actualKey;
                        }
                    }

                    // Example: "PATH\a;x\n" gives name PATH and value ";x"; with a, an existing
                    // "C:" becomes "C:;x"; with p it becomes ";xC:"; with r, or an empty or absent
                    // value, it is ";x".
                    String newVal = new String(buf, varStartIdx, dataEnd - varStartIdx);
                    if (escapeType != 0x72) {
                        String existingVal = dest.get(varName);
                        if (existingVal != null && !existingVal.isEmpty()) {
                            if (escapeType == 0x61) {
                                newVal = existingVal + newVal;
                            } else {
                                newVal = newVal + existingVal;
                            }
                        }
                    }

                    dest.put(varName, newVal);
                    continue;
                }

                // The first r, p, a or i escape ends the name; once inside a value, these letters
                // are taken literally.
                if (!inEscape && (c == 0x72 || c == 0x70 || c == 0x61 || c == 0x69)) {
                    inEscape = true;
                    escapeType = c;
                    varStartIdx = len;
                    continue;
                }

                // Any other escaped char is kept without its backslash.
                c = c == 0x64 ? 0x22 : (c == 0x71 ? 0x27 : c);
            }

            buf[len++] = c;
        }
    }

    /**
     * Searches the directories of the path variable named by strings[7], using the map's own key
     * spelling on Windows.
     */
    private static File findExecutable(String exe, Map<String, String> env, File cwd) {
        String pathKey = strings[7];
        if (PlatformDetector.isWindows()) {
            for (String key : env.keySet()) {
                if (key.equalsIgnoreCase(strings[7])) {
                    pathKey = key;
                    break;
                }
            }
        }

        // On Windows, a fixed entry is placed ahead of the path value.
        String pathValue = env.get(pathKey);
        if (PlatformDetector.isWindows()) {
            pathValue = strings[16] + pathValue;
        }

        // With no path variable there are no directories, so the search finds nothing and null is
        // returned.
        String[] pathDirs = pathValue == null ? new String[0] : pathValue.split(File.pathSeparator);
        File found = findInDirectories(pathDirs, cwd, exe);
        if (found != null) {
            return found;
        }

        // On Windows, a name not matching the strings[17] pattern is retried with a suffix
        // appended; the bare name is always tried first.
        if (PlatformDetector.isWindows() && !FileNameUtils.matches(exe, strings[17])) {
            return findInDirectories(pathDirs, cwd, exe + strings[46]);
        }

        return null;
    }

    /**
     * Returns the first existing file in directory order, so earlier entries win; null when none
     * match.
     */
    private static File findInDirectories(String[] dirs, File cwd, String filename) {
        for (String dir : dirs) {
            File folder = new File(dir);
            // Relative directories are resolved against the child's working directory.
            if (!folder.isAbsolute()) {
                folder = new File(cwd, dir);
            }
            File candidate = new File(folder, filename);
            if (candidate.exists()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * An empty argument becomes a fixed replacement instead of being passed as nothing.
     */
    private static String quoteArgument(String arg) {
        if (arg.isEmpty()) {
            return strings[26];
        }

        // The argument is rebuilt with each double quote replaced by strings[48]; other chars are
        // copied unchanged.
        if (arg.contains("")) {
            StringBuilder sb = new StringBuilder(arg.length() * 2);
            for (int i = 0; i < arg.length(); i++) {
                if (arg.charAt(i) == 0x22) {
                    sb.append(strings[48]);
                } else {
                    sb.append(arg.charAt(i));
                }
            }
            arg = sb.toString();
        }

        return arg;
    }

    /**
     * A one-char run is XORed with 0x19 before decodeChunk applies its own mask.
     */
    private static char[] prepareChunk(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    /**
     * Each char is XORed with keyVal ^ seed, where seed cycles through seven values by position;
     * with key 0x3b, position 0 uses the mask 0x3b ^ 0x2c = 0x17.
     */
    private static String decodeChunk(int keyVal, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char seed;
            switch (i % 7) {
                case 0: seed = 0x2c; break;
                case 1: seed = 0x2b; break;
                case 2: seed = 0x6d; break;
                case 3: seed = 0x12; break;
                case 4: seed = 0x15; break;
                case 5: seed = 0x6b; break;
                default: seed = 0x19; break;
            }
            // Results are interned, so equal strings in the table share one instance.
            chars[i] = (char)(chars[i] ^ (keyVal ^ seed));
        }
        return new String(chars).intern();
    }

}
