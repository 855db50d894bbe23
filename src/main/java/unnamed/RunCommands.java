/*
 * Static action handlers that take the ActionRouter, which supplies the current project and owns
 * the dialogs. The run commands read and write the project's run.config property: runArguments
 * pulls out the argument piece, and runMainClass passes it to ToolLauncher. Find in files collects
 * the chosen files, walking folders if asked, then search matches each line against a literal
 * pattern and prints the hits to the build output. openProject reuses a project already known for
 * the file before loading it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/** The main window's commands for projects, running programs, their output and finding text. */
final class RunCommands {
    /** The project property that keeps the run configuration. */
    static final String RUN_CONFIG = "run.config";

    private RunCommands() {
    }

    /** Asks for a Java source file, or a folder of them, and runs its main class. */
    static void runMainClass(ActionRouter router) {
        Project project = router.currentProject;
        JFileChooser chooser = new JFileChooser(project != null ? project.getSourceRoot() : null);
        chooser.setDialogTitle("Run Main Class");
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setFileFilter(new FileNameExtensionFilter("Java sources", "java"));
        if (chooser.showOpenDialog(router) == JFileChooser.APPROVE_OPTION) {
            // The file is launched with no flags and with the saved arguments, which are null when
            // no configuration exists.
            ToolLauncher.launch(project, null, chooser.getSelectedFile(), router, null, EnumSet.noneOf(RunFlag.class),
                    runArguments(project), 0);
        }
    }

    /** The program arguments of the project's run configuration (the piece RunConfigDialog.loadSettings reads), or null. */
    static String runArguments(Project project) {
        String settings = project != null ? project.getProperty(RUN_CONFIG) : null;
        if (settings != null) {
            // The property is split into TabEscapes pieces; only the first piece that starts with
            // 'b' counts, and the rest of that piece is unescaped into the arguments.
            for (String piece : TabEscapes.splitRangeRaw(settings, 0, settings.length())) {
                if (!piece.isEmpty() && piece.charAt(0) == 'b') {
                    return TabEscapes.unescape(piece, 1, piece.length());
                }
            }
        }
        return null;
    }

    static void openProject(ActionRouter router) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Open Project");
        // The first character of getExtension is dropped, as FileNameExtensionFilter takes
        // extensions without a leading dot.
        chooser.setFileFilter(new FileNameExtensionFilter("Projects", Project.getExtension().substring(1)));
        if (chooser.showOpenDialog(router) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // forFile is asked first so a project already known is reused; the file is loaded only
        // when forFile returns null.
        Project project = Project.forFile(chooser.getSelectedFile());
        if (project == null) {
            project = Project.load(chooser.getSelectedFile());
        }
        if (project == null) {
            OptionDialog.showError(router, chooser.getSelectedFile() + " cannot be read as a project.");
            return;
        }
        // The project is opened before it becomes current and before listeners are told, so they
        // see an open project.
        project.open();
        router.currentProject = project;
        router.projectChanged(project);
    }

    /** Shows the run configuration of the current project; its settings are kept in the project when it closes. */
    static void showRunConfiguration(ActionRouter router) {
        Project project = router.currentProject;
        if (project == null) {
            OptionDialog.showInformation(router, "Open a project first.");
            return;
        }
        RunConfigDialog dialog = new RunConfigDialog(router, project.getProjectFile(), project, null);
        dialog.setWorkingDir(project.getProjectDir());
        dialog.loadSettings(project.getProperty(RUN_CONFIG));
        // The settings are saved whenever the dialog is hidden, however it closes, and afterLaunch
        // runs after the save.
        dialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                project.setProperty(RUN_CONFIG, dialog.getArguments());
                project.afterLaunch();
            }
        });
        dialog.setVisible(true);
    }

    /** Opens the console window, whose text area then shows program output. */
    static void showConsole(ActionRouter router) {
        showInFrame(router, "Console", new ConsolePanel("Console", "console"));
    }

    /** Opens the output window, watched for the pattern of UrlPatternHandler. */
    static void showOutput(ActionRouter router) {
        OutputPanel panel = new OutputPanel("Output");
        panel.attachListener(new UrlPatternHandler(router));
        showInFrame(router, "Output", panel);
    }

    private static void showInFrame(Component owner, String title, JPanel panel) {
        JFrame frame = new JFrame(title);
        // Each call opens a new frame; closing it disposes it.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.setSize(700, 450);
        frame.setLocationRelativeTo(owner);
        frame.setVisible(true);
    }

    static void compileFiles(ActionRouter router) {
        new MultiFileChooser(router).setDialogVisible(true);
    }

    static void findReplace(ActionRouter router) {
        new ScriptDialog(router, null, new FindCommands()).showRelativeTo(router);
    }

    /** Asks for files and a pattern, then writes each matching line as "file:line: text" to the program output. */
    static void findInFiles(ActionRouter router) {
        SearchChooser chooser = new SearchChooser(router);
        chooser.setMultiSelectionEnabled(true);
        chooser.addActionListener(e -> {
            if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
                File[] chosen = chooser.getSelectedFiles();
                List<File> files = new ArrayList<>();
                // Without a multi-selection the single selected file is used; it may be null,
                // which collect ignores.
                for (File file : chosen.length > 0 ? chosen : new File[] {chooser.getSelectedFile()}) {
                    collect(file, chooser.isRecursive(), files);
                }
                // SCOPE_MULTIPLE means every matching line of a file is listed, not just its
                // first.
                search(files, chooser.getPattern(), chooser.isCaseSensitive(), chooser.isWholeWord(),
                        chooser.selectedDirection() == SearchChooser.SCOPE_MULTIPLE, chooser.parsedLimit());
            }
        });
        chooser.setDialogVisible(true);
    }

    private static void collect(File file, boolean recursive, List<File> out) {
        if (file == null) {
            return;
        }
        if (file.isFile()) {
            out.add(file);
            return;
        }
        // listFiles gives null for a folder it cannot read, which is then skipped.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Files directly inside a chosen folder are always taken; subfolders are entered
                // only when recursive is set.
                if (child.isFile() || recursive) {
                    collect(child, recursive, out);
                }
            }
        }
    }

    /**
     * Writes the lines of the files that match to the program output.
     *
     * @param allMatches whether every matching line of a file is listed, or only its first
     * @param limit the most lines to list, or a negative number for all
     */
    static int search(List<File> files, String text, boolean caseSensitive, boolean wholeWord, boolean allMatches,
            int limit) {
        // Quoting makes the text match literally; whole-word adds \b on both sides, so "int" then
        // misses "print".
        String quoted = Pattern.quote(text);
        Pattern pattern = Pattern.compile(wholeWord ? "\\b" + quoted + "\\b" : quoted,
                caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Charset charset = CharsetRegistry.getSystemCharset();
        MessageSource out = BuildUtils.output();
        int found = 0;
        files:
        for (File file : files) {
            List<String> lines;
            try {
                lines = Files.readAllLines(file.toPath(), charset);
            } catch (IOException | RuntimeException e) {
                // Unreadable files are skipped silently, including files whose bytes the system
                // charset cannot decode.
                continue;
            }
            for (int i = 0; i < lines.size(); i++) {
                Matcher m = pattern.matcher(lines.get(i));
                if (!m.find()) {
                    continue;
                }
                // The limit is checked only when a new match is found: with a limit of 2 and three
                // matches, two lines print and the scan stops at the third; a limit of 0 prints
                // none.
                if (limit >= 0 && found >= limit) {
                    // The labelled break leaves both loops at once.
                    break files;
                }
                out.print(file.getPath() + ":" + (i + 1) + ": " + lines.get(i) + "\n");
                found++;
                if (!allMatches) {
                    break;
                }
            }
        }
        // The summary prints even when nothing matched or the limit cut the search short; the
        // returned count equals the lines printed.
        out.print(found + " matching line(s)\n");
        return found;
    }
}
