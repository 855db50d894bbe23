/*
 * A singleton owns the one watched process and an aborted flag, and both are guarded by the
 * instance's monitor. execute builds a command line, starts the process and hands it to watch.
 * watch records the process and starts a daemon thread running pump. pump copies the output to the
 * event thread, waits for the exit, clears the reference and reports the outcome through
 * ExecCallback. setActive(false), stopAll and confirm stop the process by destroying it; pump
 * reads the aborted flag they set once the process has ended. destroy and waitFor are always
 * called outside the lock, so other callers are not held up while a process ends.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

import solsavo.tool.ExecType;
import solsavo.tool.PostExecData;

/** Keeps track of the one external program or command that runs at a time: its output, its end and stopping it. */
public final class ExecUtils {
    private static final ExecUtils instance = new ExecUtils();

    /**
     * The most recently watched process. pump clears it only while it is still the process that
     * pump watched, so a newer process started in the meantime stays recorded.
     */
    private Process process;
    /**
     * True once the recorded process has been stopped through setActive(false); watch clears it,
     * and pump copies it into PostExecData.
     */
    private boolean aborted;

    private ExecUtils() {
    }

    public static ExecUtils getInstance() {
        return instance;
    }

    /** The project to use when the main window has none: the first one open, or null. */
    public static Project defaultProject() {
        List<Project> open = Project.getOpenProjects();
        return open.isEmpty() ? null : open.get(0);
    }

    /** Forgets that the last program was stopped by the user. */
    public synchronized void reset() {
        aborted = false;
    }

    /** Whether a program or command that was started still runs. */
    public synchronized boolean isActive() {
        // The reference is cleared only after pump has read all output and the exit code, so a
        // process that has already exited can still be recorded; isAlive covers that window.
        return process != null && process.isAlive();
    }

    /** With false the running program or command is stopped; a stopped one cannot be made to run again. */
    public void setActive(boolean active) {
        Process running;
        // The flag is set under the lock before destroy. pump reads it under the same lock after
        // the process has exited, so a stop made this way is always reported as aborted.
        synchronized (this) {
            running = process;
            if (!active && running != null) {
                aborted = true;
            }
        }
        if (!active && running != null) {
            running.destroy();
        }
    }

    /**
     * Stops the running program or command.
     *
     * @param wait whether to wait until it has ended
     * @param keepSession whether the debug session of the debugger window goes on (else it ends)
     */
    public void stopAll(boolean wait, boolean keepSession) {
        // The process is captured before setActive(false), so the wait below can still join it
        // even if pump clears the reference in the meantime.
        Process running;
        synchronized (this) {
            running = process;
        }
        setActive(false);
        ProjectContext session = ActionRouter.getSession();
        // Only a running session is terminated, and only when keepSession is false; the process
        // stop above happens in either case.
        if (!keepSession && session != null && session.isRunning()) {
            session.terminate();
        }
        if (wait && running != null) {
            try {
                running.waitFor();
            } catch (InterruptedException e) {
                // Restores the interrupt status and returns without waiting any longer.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets the program that the debugger stopped run on. */
    public void continueRun() {
        ProjectContext session = ActionRouter.getSession();
        // resume is called only when a session exists and is both running and suspended; otherwise
        // nothing happens.
        if (session != null && session.isRunning() && session.isSuspended()) {
            session.resume();
        }
    }

    /**
     * Lets a new task start: while another runs, the user is asked (if ask is set) whether to stop it.
     *
     * @param file the file the new task is for, named in the question, or null
     * @return whether the new task may start
     */
    public static boolean confirm(TaskType task, Component parent, File file, String action, boolean ask) {
        ExecUtils exec = getInstance();
        Process running;
        // Locking the instance uses the same monitor as its synchronized methods, so the read
        // agrees with watch and pump.
        synchronized (exec) {
            running = exec.process;
        }
        // With no process, or one that has already ended, the new task may start without asking.
        if (running == null || !running.isAlive()) {
            return true;
        }
        // The question names the task in lower case, e.g. a task named COMPILE with file Foo.java
        // reads "Stop it for the compile of Foo.java?"; with ask false the old program is stopped
        // with no question.
        if (ask && !OptionDialog.confirmYesNo(parent, "A program is still running. Stop it for the "
                + task.name().toLowerCase(Locale.ROOT) + (file != null ? " of " + file.getName() : "") + "?", action)) {
            return false;
        }
        // Stops the old process and waits for it to end so the new task never overlaps it; an
        // interrupt while waiting refuses the start.
        exec.setActive(false);
        try {
            running.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return true;
    }

    /**
     * Watches a started process: its output, decoded in the charset, goes to the output on the event thread;
     * the highlight is on while it runs; when it has ended the callback learns how.
     */
    void watch(Process started, Charset charset, MessageSource output, HighlightSupport highlight,
            ExecCallback callback) {
        // The new process and a cleared aborted flag are recorded together under the lock, so a
        // stop of the earlier process does not carry over to this one.
        synchronized (this) {
            process = started;
            aborted = false;
        }
        if (highlight != null) {
            highlight.setHighlighted(true);
        }
        Thread pump = new Thread(() -> pump(started, charset, output, highlight, callback), "program output");
        // A daemon thread, so a program that is still running does not keep the JVM alive through
        // this thread.
        pump.setDaemon(true);
        pump.start();
    }

    private void pump(Process started, Charset charset, MessageSource output, HighlightSupport highlight,
            ExecCallback callback) {
        boolean readFailed = false;
        // Reads the process's output stream decoded in the given charset; try-with-resources
        // closes the reader both at end of stream and on failure.
        try (Reader reader = new InputStreamReader(started.getInputStream(), charset)) {
            char[] buffer = new char[4096];
            int read;
            // Reads in chunks of up to 4096 characters. Each chunk is copied into its own String
            // before invokeLater, because the buffer is refilled before the event thread prints
            // it.
            while ((read = reader.read(buffer)) >= 0) {
                String text = new String(buffer, 0, read);
                SwingUtilities.invokeLater(() -> output.print(text));
            }
        } catch (IOException e) {
            // A read failure is only recorded; the exit is still waited for and reported, and the
            // run counts as failed.
            readFailed = true;
        }
        int exitValue = ProcessUtil.waitForProcess(started);
        boolean wasAborted;
        synchronized (this) {
            wasAborted = aborted;
            // The reference is cleared only while it is still this process, so a newer one
            // recorded by watch is kept.
            if (process == started) {
                process = null;
            }
        }
        // The second argument is true on a read error or any nonzero exit value; e.g. exit value 1
        // after complete output gives true with exit value 1, and exit value 0 with no read error
        // gives false.
        PostExecData data = new PostExecData(wasAborted, readFailed || exitValue != 0, exitValue);
        // invokeLater runs tasks in the order they were posted, so the highlight is turned off and
        // the callback runs only after every output chunk has been printed.
        SwingUtilities.invokeLater(() -> {
            if (highlight != null) {
                highlight.setHighlighted(false);
            }
            if (callback != null) {
                callback.postExec(data);
            }
        });
    }

    // --- commands of plug-in tools ---

    /**
     * Before a tool runs a command: the open files with changes are saved, with the user's leave.
     *
     * @param type what the command stands for; every kind reads the saved files
     * @return whether the command may run
     */
    public static boolean prepareExec(ExecType type, String behaviorName) {
        // Allows the command at once when nothing is unsaved; otherwise it runs only if
        // saveFiles(true) reports success.
        return !TextFileWindow.hasUnsavedFiles() || TextFileWindow.saveFiles(true);
    }

    /**
     * Runs a command of a plug-in tool: after the date check (if a date test is given), the command
     * and its arguments (split at blanks, double quotes group) run in the working directory, or the
     * project's or active file's directory; the output goes to the program output and to the log.
     *
     * @param targetFileProperty the project property naming the target, which becomes the command's last argument, or null
     * @param parent the component the user is told at, or null for the main window
     */
    public static void execute(String behavior, ExecType type, String command, String arguments,
            String workingDirectory, String activeFileName, String targetFileProperty, HighlightSupport highlight,
            Component parent, Project project, ExecCallback callback, solsavo.tool.OutputListener log,
            String projectString, solsavo.tool.DateTestType dateTestType, java.util.Collection<? extends File> sourceFiles,
            java.util.Collection<? extends File> targetFiles) {
        // Dialogs of the date check, the start failure and the process launcher are owned by the
        // given parent or by ActionRouter.getInstance().
        Component owner = parent != null ? parent : ActionRouter.getInstance();
        // A failed or refused date check ends the command before anything starts; only SOURCES and
        // STRICT set the last two flags of the check.
        if (dateTestType != null && !BuildUtils.checkDates(owner, behavior, false, sourceFiles, targetFiles, project,
                false, false, dateTestType == solsavo.tool.DateTestType.SOURCES,
                dateTestType == solsavo.tool.DateTestType.STRICT)) {
            return;
        }
        // Words of the command come first, then words of the arguments, then the target; e.g.
        // command "javac -g" with arguments "Main.java" gives javac, -g, Main.java.
        java.util.List<String> line = new java.util.ArrayList<>(BuildUtils.splitArguments(command));
        if (arguments != null) {
            line.addAll(BuildUtils.splitArguments(arguments));
        }
        // No target is added without a project, without a property name, or when the project has
        // no value for that property.
        String target = project != null && targetFileProperty != null ? project.getProperty(targetFileProperty) : null;
        if (target != null) {
            line.add(target);
        }
        // The first match wins: explicit working directory, project directory, the directory of
        // the active file, then the JVM's current directory.
        File dir = workingDirectory != null ? new File(workingDirectory)
                : project != null ? project.getProjectDir()
                : activeFileName != null ? new File(activeFileName).getAbsoluteFile().getParentFile()
                : new File(System.getProperty("user.dir"));
        Process process;
        try {
            process = ProcessLauncher.buildProcess(line, dir.getPath(), "", 0, owner);
            // Closes the process's standard input at once, so a command that reads it sees end of
            // input rather than waiting.
            process.getOutputStream().close();
        } catch (IOException e) {
            OptionDialog.showError(owner, behavior + ": cannot start " + line.get(0) + ": " + e.getMessage());
            return;
        }
        MessageSource programOutput = BuildUtils.output();
        // Sends every chunk to both the program output and the log; styled text loses its
        // attributes and goes through print, so the log receives it too.
        MessageSource output = new MessageSource() {
            @Override
            public void print(String text) {
                programOutput.print(text);
                if (log != null) {
                    log.output(text, false);
                }
            }

            @Override
            public void printStyled(String text, Attributes attributes) {
                print(text);
            }
        };
        // Output is decoded in the charset of the project's source root, or of a null root when
        // there is no project.
        getInstance().watch(process, BuildUtils.charsetOf(project != null ? project.getSourceRoot() : null), output,
                highlight, callback);
    }
}
