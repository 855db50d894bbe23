/*
 * Launches child processes for compiling, running, debugging and external commands, all funnelled
 * through execute, which starts them with ProcessLauncher and hands them to ExecUtils with a sink
 * from output(). Shared static state ties the calls together: outputArea (set by attach) decides
 * where text goes, debugger (set by setDebugger) receives debugged virtual machines, lastArguments
 * keeps the arguments of the last run per source root, and compilerEnvironments holds tool
 * settings per file. A launch is usually preceded by prepareBuild, which may compile first and run
 * the launch as a continuation. The two maps are guarded by their own locks.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;

/**
 * Compiles, runs and debugs programs as child processes and runs external commands. Their output goes to the
 * attached text area (or to the program's own standard output while none is attached).
 */
public final class BuildUtils {
    /**
     * Tools come from the bin folder of the Java installation running this program, so javac and
     * java match it.
     */
    private static final File JAVA_BIN = new File(System.getProperty("java.home"), "bin");
    /**
     * Keys are absolute source roots, so relative and absolute forms of one root share an entry.
     */
    private static final Map<File, String> lastArguments = new HashMap<>();
    private static EditorComponent outputArea;
    /**
     * Until setDebugger is called, debugged programs go to DebugSession.takeOver with the virtual
     * machine and the class name.
     */
    private static DebugLaunchListener debugger = (vm, process, className, options) -> DebugSession.takeOver(vm, className);

    private BuildUtils() {
    }

    /** The Java installation that runs and builds the programs. */
    static File getAppDirectory() {
        return JAVA_BIN.getParentFile();
    }

    /**
     * Opens a file in a window of the program and returns its record, placed at the line (counted from 1;
     * below 1 the start), or null when it could not be opened.
     */
    static FileRecord openFile(String path, int kind, int flags, Component parent, long time, int line) {
        File file = new File(path);
        if (!ActionRouter.getInstance().openFile(file, parent, true, false, true, false, false)) {
            return null;
        }
        // A line of 0 or below becomes 1, so -5 places the record at the first line.
        return new LocationRecord(file, Math.max(1, line));
    }

    /** Makes the text area show the output of the programs and commands started from now on. */
    public static void attach(EditorComponent area) {
        // Null detaches the area, sending later output to standard output again.
        outputArea = area;
    }

    /** Makes the debugger take over the programs that startDebug starts from now on. */
    public static void setDebugger(DebugLaunchListener listener) {
        // A null listener makes later debugged programs run without stopping, as handOver shows.
        debugger = listener;
    }

    /** The text area that shows program output, or null while none is attached. */
    static EditorComponent getOutputArea() {
        return outputArea;
    }

    /** The package a source file declares, "" for none (the stub of the base names of its outputs). */
    public static String getPackageName(File source) {
        String pkg = ProjectFileLocator.findPackage(source, CharsetRegistry.getSystemCharset());
        return pkg == null ? "" : pkg;
    }

    /** Whether the command being given is given with Shift held: its alternate form. */
    public static boolean isAlternateMode() {
        java.awt.AWTEvent event = java.awt.EventQueue.getCurrentEvent();
        // Without a current input event, as outside event dispatch, this gives false.
        return event instanceof java.awt.event.InputEvent && ((java.awt.event.InputEvent) event).isShiftDown();
    }

    /** The lines the debugged program of the session writes go to the program output too. */
    public static void attachSession(ProjectContext session) {
        // A newline is appended since each message is printed as a whole line.
        session.addMessageListener(message -> output().print(message.getText() + "\n"));
    }

    /**
     * The source file (in an open project) and line of a place in the debugged program; null if no
     * project holds the source.
     */
    public static ProjectSelection findSelection(com.sun.jdi.Location location) {
        if (location == null) {
            return null;
        }
        String sourcePath;
        try {
            // Classes compiled without source debug information throw here, which means no
            // selection.
            sourcePath = location.sourcePath();
        } catch (com.sun.jdi.AbsentInformationException e) {
            return null;
        }
        // The path is relative to a source root; the first open project holding that file wins.
        for (Project project : Project.getOpenProjects()) {
            File source = new File(project.getSourceRoot(), sourcePath);
            if (source.isFile()) {
                return new ProjectSelection(source, location.lineNumber());
            }
        }
        return null;
    }

    /** Shows a text file, read in the named charset (or the system's if it is null), in a text window. */
    public static void open(String path, String encoding, Component parent) {
        File file = new File(path);
        try {
            Charset charset = encoding == null ? CharsetRegistry.getSystemCharset() : Charset.forName(encoding);
            // Reads the whole file into memory; an unknown charset name or a read failure ends in
            // the error dialog below.
            String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), charset);
            TextViewDialog.showTextDialog(parent, file.getName(), text);
        } catch (IOException | RuntimeException e) {
            OptionDialog.showError(parent, "Cannot open " + path + ": " + ExceptionMessages.messageOf(e));
        }
    }

    /** Where program output goes: the attached text area, or standard output. */
    static MessageSource output() {
        // The area is captured now, so a sink keeps writing to the area attached when it was made
        // even if attach is called again later.
        EditorComponent area = outputArea;
        return new MessageSource() {
            @Override
            public void print(String text) {
                if (area != null) {
                    area.output(text);
                } else {
                    System.out.print(text);
                    // Flushing makes each piece of output appear at once on the console.
                    System.out.flush();
                }
            }

            @Override
            public void printStyled(String text, Attributes attributes) {
                // Styles are dropped; styled text prints as plain text.
                print(text);
            }
        };
    }

    // --- before a run ---

    /** Whether a launch may wait for a build: nothing runs now. */
    public static boolean canRerun() {
        return !ExecUtils.getInstance().isActive();
    }

    /** Whether the current project has a source file that is newer than its class file. */
    public static boolean isBuildable() {
        ActionRouter router = ActionRouter.getInstance();
        Project project = router != null ? router.currentProject : null;
        // Without a router or a current project there is nothing to build.
        return project != null && !outdatedSources(project).isEmpty();
    }

    private static List<File> outdatedSources(Project project) {
        List<File> sources = new ArrayList<>();
        Project.collectFiles(project.getSourceRoot(), false, false, sources, new FileFilter2(), project);
        List<File> outdated = new ArrayList<>();
        // The trailing separator makes the cut below leave a path relative to the root.
        String rootPath = project.getSourceRoot().getAbsolutePath() + File.separator;
        for (File source : sources) {
            // Example: root /p/src and source /p/src/a/B.java give a/B.java, checked against
            // a/B.class in the classes directory. A missing class file reports time 0, so its
            // source counts as outdated.
            String relative = source.getAbsolutePath().substring(Math.min(rootPath.length(), source.getAbsolutePath().length()));
            File classFile = new File(project.getClassesDir(), relative.replaceAll("\\.java$", ".class"));
            if (classFile.lastModified() < source.lastModified()) {
                outdated.add(source);
            }
        }
        return outdated;
    }

    /** Asks whether to compile before the launch; false if the user cancels. */
    public static boolean askRerun(boolean ask) {
        // With ask false this says yes without a dialog.
        return !ask || OptionDialog.confirmWithOptions(ActionRouter.getInstance(),
                "Sources have changed since they were compiled. Compile them first?", "Run", "Compile and run",
                "Cancel", false);
    }

    /**
     * Before a launch: with a continuation, compiles the current project and runs the continuation once the
     * compile has succeeded.
     *
     * @param flags the launch flags of the compiler process
     * @param record the document the launch started from; it is shown if the compile fails
     * @param label names the launch in the output
     * @param then the continuation, or null if nothing needs to be built
     * @return true if the launch can go on now, false if it waits for the compile or was given up
     */
    public static boolean prepareBuild(int flags, Project project, FileRecord record, String label, Component parent,
            ExecCallback then) {
        ActionRouter router = ActionRouter.getInstance();
        // An explicit project wins over the router's current one.
        Project build = project != null ? project : router != null ? router.currentProject : null;
        // No continuation or no project means nothing to compile, so the launch goes on at once.
        if (then == null || build == null) {
            return true;
        }
        output().print("Compiling " + build.getProjectFile().getName() + " for " + label + "\n");
        compile(flags, build, parent, data -> {
            // The continuation runs only for a compile that was neither aborted nor had errors.
            if (!data.wasAborted() && !data.hasErrors()) {
                then.postExec(data);
            } else if (record != null) {
                record.setSelected(false);
            }
        });
        // The caller must not launch now: the continuation does that after the compile.
        return false;
    }

    /** Compiles the project's sources into its classes directory. */
    static boolean compile(int flags, Project project, Component parent, ExecCallback callback) {
        List<File> sources = new ArrayList<>();
        Project.collectFiles(project.getSourceRoot(), false, false, sources, new FileFilter2(), project);
        // -d puts the classes under the project's classes directory and -sourcepath lets javac
        // find further sources they refer to.
        List<String> command = new ArrayList<>(List.of(new File(JAVA_BIN, "javac").getPath(), "-d",
                project.getClassesDir().getPath(), "-sourcepath", project.getSourceRoot().getPath()));
        for (File source : sources) {
            command.add(source.getPath());
        }
        // The output directory is made first so javac can write into it.
        project.getClassesDir().mkdirs();
        // The result tells only whether javac started; whether it succeeded reaches the callback.
        return execute(command, project.getProjectDir(), flags, CharsetRegistry.getSystemCharset(), parent, null,
                callback) != null;
    }

    /** The arguments each program was last run with, kept for {@link #restoreState}. */
    public static SnapshotToken captureState() {
        synchronized (lastArguments) {
            // Read under the map's lock so no run changes it while the token is made.
            return new SnapshotToken(lastArguments);
        }
    }

    /**
     * Gives back the arguments kept in the token.
     *
     * @param keepNew whether arguments given to other programs since are kept too
     */
    public static void restoreState(Component parent, SnapshotToken token, boolean keepNew) {
        synchronized (lastArguments) {
            if (!keepNew) {
                // Without keepNew the map ends up holding only the token's arguments; with it,
                // entries for other roots survive and the token's replace those of equal roots.
                lastArguments.clear();
            }
            lastArguments.putAll(token.arguments);
        }
    }

    /** The arguments that the program below the source root was last run with, or none. */
    public static String defaultArgs(File root) {
        synchronized (lastArguments) {
            // A root never run gives an empty string.
            return lastArguments.getOrDefault(root.getAbsoluteFile(), "");
        }
    }

    /**
     * The charset of the sources below a root, or of a source file: the "charset" property of the open project
     * whose source root holds it, or the system's.
     */
    public static Charset charsetOf(File root) {
        for (Project project : Project.getOpenProjects()) {
            String name = project.getProperty("charset");
            if (root != null && name != null && Charset.isSupported(name)
                    && root.getAbsoluteFile().toPath().startsWith(project.getSourceRoot().getAbsoluteFile().toPath())) {
                return Charset.forName(name);
            }
        }
        return CharsetRegistry.getSystemCharset();
    }

    // --- running ---

    /**
     * Runs the main class of a source file in a new Java virtual machine.
     *
     * @param path the source file
     * @param className the class to run, with its package
     * @param mode launch flags of the process (see ProcessLauncher.buildProcess)
     * @param flags further launch flags, added to the mode
     * @param charset the charset of the program's output
     * @param projectRoot the working directory, or null for the source root
     * @param record the document the run started from; it is shown if the program ends with an error
     * @param args the program's arguments, split at blanks; double quotes group
     * @param options without CHECKED, the run stops unless the class has a main method
     */
    public static void startRun(String path, String className, int mode, int flags, Charset charset, Project project,
            File projectRoot, FileRecord record, String args, Component parent, HighlightSupport highlight,
            EnumSet<RunOption> options) {
        List<String> command = prepareLaunch(path, className, charset, project, args, parent, options, null);
        // Null means the check for main or the user's confirmation stopped the launch; the user
        // has already been told.
        if (command == null) {
            return;
        }
        File root = sourceRoot(new File(path), className);
        // mode and flags are bit sets, combined with OR.
        execute(command, projectRoot != null ? projectRoot : root, mode | flags, charset, parent, highlight, data -> {
            // A nonzero exit that the user did not abort counts as an error.
            if (data.getExitValue() != 0 && !data.wasAborted() && record != null) {
                record.setSelected(false);
            }
        });
    }

    /**
     * Runs the main class like {@link #startRun} but suspended under the debugger: the new virtual machine
     * waits on a local port, is connected through JDI and handed to the debugger set with setDebugger. While
     * no debugger is set the program is resumed and runs to its end.
     */
    public static void startDebug(String path, String className, int mode, int flags, Charset charset, Project project,
            File projectRoot, FileRecord record, String args, Component parent, HighlightSupport highlight,
            EnumSet<RunOption> options) {
        int port;
        // Binding port 0 lets the system pick a free loopback port; the probe is closed at the end
        // of the try so the new virtual machine can listen on that port.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        } catch (IOException e) {
            OptionDialog.showError(parent, "No local port for the debugger: " + e.getMessage());
            return;
        }
        // suspend=y keeps the program stopped before main until a debugger connects and resumes
        // it.
        String agent = "-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=127.0.0.1:" + port;
        List<String> command = prepareLaunch(path, className, charset, project, args, parent, options, agent);
        if (command == null) {
            return;
        }
        File root = sourceRoot(new File(path), className);
        Process process = execute(command, projectRoot != null ? projectRoot : root, mode | flags, charset, parent,
                highlight, data -> {
                    if (data.getExitValue() != 0 && !data.wasAborted() && record != null) {
                        record.setSelected(false);
                    }
                });
        // If the process did not start, no connection is tried.
        if (process == null) {
            return;
        }
        // Connecting can take up to about ten seconds, so it runs off the event thread; the
        // hand-over goes back to that thread through invokeLater.
        Thread attach = new Thread(() -> {
            VirtualMachine vm = attach(port, process);
            SwingUtilities.invokeLater(() -> handOver(vm, process, className, options, parent));
        }, "debugger attach");
        // A daemon thread does not keep this program alive at exit.
        attach.setDaemon(true);
        attach.start();
    }

    private static void handOver(VirtualMachine vm, Process process, String className, EnumSet<RunOption> options,
            Component parent) {
        if (vm == null) {
            // The process would wait suspended for ever without a debugger, so it is ended.
            process.destroy();
            OptionDialog.showError(parent, "The debugger could not connect to " + className + ".");
        } else if (debugger != null) {
            debugger.launched(vm, process, className, options);
        } else {
            output().print("No debugger window is open: " + className + " runs without stopping.\n");
            // Resuming lets the suspended program run, and dispose lets go of the connection so it
            // runs to its end.
            vm.resume();
            vm.dispose();
        }
    }

    /** Connects to the virtual machine that waits on the local port, trying while its process lives; null if it fails. */
    static VirtualMachine attach(int port, Process process) {
        AttachingConnector socket = null;
        // The socket transport is the one the agent option listens on; if several connectors offer
        // it, the last one found is used.
        for (AttachingConnector connector : Bootstrap.virtualMachineManager().attachingConnectors()) {
            if ("dt_socket".equals(connector.transport().name())) {
                socket = connector;
            }
        }
        if (socket == null) {
            return null;
        }
        Map<String, Connector.Argument> arguments = socket.defaultArguments();
        arguments.get("hostname").setValue("127.0.0.1");
        arguments.get("port").setValue(Integer.toString(port));
        // Up to 100 tries 100 ms apart, about ten seconds, stopping early once the process has
        // exited.
        for (int attempt = 0; attempt < 100 && process.isAlive(); attempt++) {
            try {
                return socket.attach(arguments);
            } catch (IOException e) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    // The interrupt flag is set again so the thread's owner still sees it.
                    Thread.currentThread().interrupt();
                    return null;
                }
            } catch (IllegalConnectorArgumentsException e) {
                return null;
            }
        }
        return null;
    }

    private static List<String> prepareLaunch(String path, String className, Charset charset, Project project,
            String args, Component parent, EnumSet<RunOption> options, String jvmOption) {
        File source = new File(path);
        if (!options.contains(RunOption.CHECKED)) {
            // A one-element array carries the parser's answer out.
            boolean[] hasMain = new boolean[1];
            SourceParser.parseFile(source, hasMain, new String[1], charset, true);
            if (!hasMain[0]) {
                OptionDialog.showError(parent, className + " has no main method.");
                return null;
            }
        }
        if (!ExecUtils.confirm(TaskType.RUN, parent, source, "Run " + className, true)) {
            return null;
        }
        File root = sourceRoot(source, className);
        String arguments = args != null ? args : "";
        // Remembered under the absolute source root, where defaultArgs reads it back.
        synchronized (lastArguments) {
            lastArguments.put(root.getAbsoluteFile(), arguments);
        }
        // Without a project the class is looked for below the source root.
        File classesDir = project != null ? project.getClassesDir() : root;
        List<String> command = javaCommand(source, className, classesDir, charset, jvmOption, arguments);
        // The full command line is echoed before it runs.
        output().print("> " + String.join(" ", command) + "\n");
        return command;
    }

    /**
     * The command line that runs the class: from its compiled class in classesDir if there is one, else
     * straight from the source file (which then must hold the whole program).
     *
     * @param jvmOption an option of the virtual machine, or null
     */
    static List<String> javaCommand(File source, String className, File classesDir, Charset charset, String jvmOption,
            String args) {
        List<String> command = new ArrayList<>();
        command.add(new File(JAVA_BIN, "java").getPath());
        // All three encodings are set to the chosen charset, the same one the output of the
        // process is read in.
        command.add("-Dfile.encoding=" + charset.name());
        command.add("-Dstdout.encoding=" + charset.name());
        command.add("-Dstderr.encoding=" + charset.name());
        // The agent option goes before the class or source so the virtual machine takes it as its
        // own option.
        if (jvmOption != null) {
            command.add(jvmOption);
        }
        // Example: class a.b.C is looked for as a/b/C.class in classesDir; only if it is missing
        // does the launcher run the source file directly.
        if (new File(classesDir, className.replace('.', File.separatorChar) + ".class").isFile()) {
            command.add("-cp");
            command.add(classesDir.getPath());
            command.add(className);
        } else {
            command.add(source.getPath());
        }
        // Program arguments come last so none of them is read as a virtual machine option.
        command.addAll(splitArguments(args));
        return command;
    }

    /** The directory the source file's package starts in: its folder less one level per package name part. */
    static File sourceRoot(File source, String className) {
        File root = source.getAbsoluteFile().getParentFile();
        for (int i = className.indexOf('.'); i >= 0 && root != null; i = className.indexOf('.', i + 1)) {
            root = root.getParentFile();
        }
        // If the climb runs past the top of the file system, the source's own folder is used.
        return root != null ? root : source.getAbsoluteFile().getParentFile();
    }

    /** Splits a command line at blanks; a part in double quotes stays together, without the quotes. */
    static List<String> splitArguments(String line) {
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        boolean inPart = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            // A quote toggles quoting and itself marks a part, so a pair of quotes alone yields an
            // empty argument.
            if (c == '"') {
                quoted = !quoted;
                inPart = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                // Runs of blanks outside quotes make no empty parts.
                if (inPart) {
                    parts.add(part.toString());
                    part.setLength(0);
                    inPart = false;
                }
            } else {
                part.append(c);
                inPart = true;
            }
        }
        // Example: a "b c" "" gives a, b c and an empty string; x"y z"w gives xy zw.
        if (inPart) {
            parts.add(part.toString());
        }
        return parts;
    }

    // --- commands ---

    /**
     * Runs an external command on a file: the command, the options' arguments and the file.
     *
     * @param flags launch flags of the process (see ProcessLauncher.buildProcess)
     * @param workingDir the working directory, or null for the file's folder
     * @param options compiler options, or null
     * @param echo whether the command line is written to the output first
     */
    public static void runCommand(String path, String command, int flags, Component parent, ExecCallback callback,
            HighlightSupport highlight, File workingDir, CompileOptions options, boolean echo) {
        File file = new File(path);
        List<String> line = new ArrayList<>();
        line.add(command);
        // Option arguments go between the command and the file.
        if (options != null) {
            line.addAll(options.toArguments());
        }
        line.add(file.getPath());
        if (echo) {
            output().print("> " + String.join(" ", line) + "\n");
        }
        // The working directory falls back to the file's folder.
        if (execute(line, workingDir != null ? workingDir : file.getAbsoluteFile().getParentFile(), flags,
                CharsetRegistry.getSystemCharset(), parent, highlight, callback) == null && callback != null) {
            // When the start failed the callback is still called, so a caller waiting on it always
            // hears back.
            callback.postExec(new solsavo.tool.PostExecData(false, true, -1));
        }
    }

    /**
     * Starts a command through ProcessLauncher and lets ExecUtils watch it.
     *
     * @return the process, or null if it could not be started (the user was told)
     */
    static Process execute(List<String> command, File workingDir, int flags, Charset charset, Component parent,
            HighlightSupport highlight, ExecCallback callback) {
        Process process;
        try {
            process = ProcessLauncher.buildProcess(command, workingDir.getPath(), "", flags, parent);
            // Standard input is closed at once, so a program that reads it sees end of input
            // rather than waiting.
            process.getOutputStream().close();
        } catch (IOException e) {
            OptionDialog.showError(parent, "Cannot start " + command.get(0) + ": " + e.getMessage());
            return null;
        }
        ExecUtils.getInstance().watch(process, charset, output(), highlight, callback);
        return process;
    }

    // --- date checks and compile settings for plug-in tools ---

    private static final Map<File, String> compilerEnvironments = new HashMap<>();

    /**
     * Checks that the targets are up to date: present and not older than the newest source (with
     * checkClasses, the class files of the sources count as targets too). If they are not, the user
     * is told (the panes list the sources, or the targets, that are out of date) and may go on anyway.
     *
     * @param execError tell the user as an error, without the choice to go on
     * @param noDateMessage tell the user nothing
     * @return whether the action goes on
     */
    public static boolean checkDates(Component parent, String label, boolean execError,
            Collection<? extends File> sources, Collection<? extends File> targets, Project project,
            boolean noDateMessage, boolean checkClasses, boolean showSourcesPane, boolean showTargetsPane) {
        List<File> allTargets = new ArrayList<>(targets);
        // Class files of the sources join the given targets when checkClasses is set.
        if (checkClasses) {
            for (File source : sources) {
                Project.collectClassFiles(source, false, true, allTargets, null, project);
            }
        }
        // Starting at 0 means that with no sources only missing targets are out of date.
        long newestSource = 0;
        for (File source : sources) {
            newestSource = Math.max(newestSource, source.lastModified());
        }
        List<File> outdated = new ArrayList<>();
        for (File target : allTargets) {
            // A target exactly as new as the newest source is up to date.
            if (!target.exists() || target.lastModified() < newestSource) {
                outdated.add(target);
            }
        }
        if (outdated.isEmpty()) {
            return true;
        }
        // Silent mode still stops the action.
        if (noDateMessage) {
            return false;
        }
        StringBuilder message = new StringBuilder(label + ": " + outdated.size()
                + " targets are missing or older than their sources.");
        if (showSourcesPane) {
            message.append("\nSources:");
            for (File source : sources) {
                message.append("\n  ").append(source.getPath());
            }
        }
        if (showTargetsPane) {
            message.append("\nOut of date:");
            for (File target : outdated) {
                message.append("\n  ").append(target.getPath());
            }
        }
        // Without a parent the dialogs are owned by the router.
        Component owner = parent != null ? parent : ActionRouter.getInstance();
        if (execError) {
            OptionDialog.showError(owner, message.toString());
            return false;
        }
        // The user chooses between going on and cancelling.
        return OptionDialog.confirmWithOptions(owner, message + "\nGo on anyway?", label, "Go On", "Cancel", false);
    }

    /** Checks that the project's classes are not older than its sources; if they are, the user may go on anyway. */
    public static boolean checkProjectDates(String actionName, Project project) {
        if (project == null) {
            // No project means no check, so the action goes on.
            return true;
        }
        List<File> outdated = outdatedSources(project);
        return outdated.isEmpty() || OptionDialog.confirmWithOptions(ActionRouter.getInstance(), actionName + ": "
                + outdated.size() + " sources are newer than their classes. Go on anyway?", actionName, "Go On",
                "Cancel", false);
    }

    /** Warns of targets dated in the future, which date checks take as up to date; the user may go on anyway. */
    public static boolean checkFutureDates(Collection<? extends File> targets, String sourcesPrefix, Component parent) {
        // Files up to two seconds ahead of now are not flagged.
        long now = System.currentTimeMillis() + 2000;
        List<String> future = new ArrayList<>();
        for (File target : targets) {
            if (target.lastModified() > now) {
                future.add(target.getPath());
            }
        }
        return future.isEmpty() || OptionDialog.confirmWithOptions(parent != null ? parent : ActionRouter.getInstance(),
                sourcesPrefix + ": these files are dated in the future:\n" + String.join("\n", future)
                        + "\nGo on anyway?", sourcesPrefix, "Go On", "Cancel", false);
    }

    /** The environment settings (as ProcessLauncher reads them) that tools keep for compiling the file, or null. */
    public static String getCompilerEnvironment(File file) {
        synchronized (compilerEnvironments) {
            // Looked up by absolute path, matching the keys setCompilerEnvironment stores.
            return compilerEnvironments.get(file.getAbsoluteFile());
        }
    }

    /**
     * Sets the compile environment of the file to on; with on null, the environment is dropped if
     * it is off (the one the tool set before).
     */
    public static void setCompilerEnvironment(File file, String on, String off) {
        synchronized (compilerEnvironments) {
            if (on != null) {
                compilerEnvironments.put(file.getAbsoluteFile(), on);
            } else if (off != null && off.equals(compilerEnvironments.get(file.getAbsoluteFile()))) {
                compilerEnvironments.remove(file.getAbsoluteFile());
            }
        }
    }
}
