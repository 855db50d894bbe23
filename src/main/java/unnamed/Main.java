/*
 * Startup in order: parse the arguments, redirect stderr to a log if asked, install a crash
 * reporter, locate the data directory, load native libraries, start a launcher thread, then build
 * the main window on the Swing event thread and, in driven mode, read commands from stdin.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

import nativ.NativeLoader;

/** The program's start: reads the command line, sets up the directories and opens the main window. */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        // A false result ends the program before anything else is set up.
        if (!ArgParser.parse(args)) {
            return;
        }
        if (ArgParser.getLogPath() != null) {
            // The log is opened for appending with autoflush, so output from earlier runs stays.
            System.setErr(new PrintStream(new FileOutputStream(ArgParser.getLogPath(), true), true));
        }
        Runtime.Version javaVersion = Runtime.version();
        // Unhandled exceptions on any thread are reported together with the feature, interim and
        // update numbers of the running Java version.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) ->
                ErrorReporter2.report(new ErrorReportInfo(javaVersion.feature(), javaVersion.interim(), javaVersion.update()), e));
        // A non-null result is an error message; startup stops after logging it.
        String error = AppDirectories.locateDataDir(ArgParser.getConfigPath());
        if (error != null) {
            ErrorLogger.log(error);
            return;
        }
        ProjectDirs.initProjectDirs(IconCatalog.findProjectDir());
        if (AppDirectories.getLibDir().isDirectory()) {
            ErrorLogger.log(NativeLoader.load(AppDirectories.getLibDir()));
        }
        FontScaler.applyFontScale(1.0f, false);
        new Thread(new LauncherTask(), "launcher").start();
        boolean driven = ArgParser.isModeTwo();
        // Driven mode: output goes through TextJoiner on stdout, and commands are read from stdin
        // once the window exists.
        if (driven) {
            TextJoiner.enable(System.out);
        }
        SwingUtilities.invokeLater(() -> {
            ActionRouter router = new ActionRouter();
            if (ArgParser.getBounds() != null) {
                router.setBounds(ArgParser.getBounds());
            }
            router.setVisible(true);
            if (ArgParser.getInputPath() != null) {
                router.openFile(new File(ArgParser.getInputPath()), router, true, false, true, true, false);
            }
            if (driven) {
                StdinCommandReader reader = new StdinCommandReader(router);
                reader.setEnabled(true);
                // The reader is attached to the router before its thread starts, so it is already
                // set when the first command arrives.
                router.commandReader = reader;
                new Thread(reader, "stdin-commands").start();
            }
        });
        // Runs on the main thread, possibly before the window appears.
        UpdateChecker.checkAtStart();
    }
}
