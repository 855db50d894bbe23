/*
 * The main frame: the constructor builds the menu bar, a status line at the bottom and a hidden
 * tool bar at the top, registers itself as the single instance, and arranges plug-in tool loading
 * for when the window first opens, key stepping and the hook that takes over debugged programs.
 * buildMenus gives every menu item a lambda that calls into the other parts. Shared state includes
 * the current project, the static debug session, the loaded tool menus and several maps from
 * windows to their Window menu items. Title and status line follow the current project only where
 * projectChanged is called after it changes, as openFile, closeProject and refresh do.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import solsavo.FileData;
import solsavo.Tool;
import solsavo.tool.ActionContext;
import solsavo.tool.SolsaVoFrame;

/**
 * The main window and application controller: it owns the menus through which
 * every job of the program is reached and routes the calls of the other parts.
 */
public class ActionRouter extends JFrame implements ConsoleListener {
    /**
     * Set by the constructor; static helpers such as register(String, Window, boolean) use it
     * without a null check, so they need a constructed main window.
     */
    private static ActionRouter instance;

    final JMenu fileMenu = new JMenu("File");
    final JMenu projectMenu = new JMenu("Project");
    final JMenu runMenu = new JMenu("Run");
    final JMenu debugMenu = new JMenu("Debug");
    final JMenu toolsMenu = new JMenu("Tools");
    final JMenu windowMenu = new JMenu("Window");
    final JMenu helpMenu = new JMenu("Help");
    /**
     * A single space keeps the label's height while no message is shown.
     */
    private final JLabel statusLine = new JLabel(" ");

    ActionRouter() {
        super("SolsaVo");
        // Published first, so code reached from the rest of the constructor can already use
        // getInstance.
        instance = this;
        // Closing the window calls dispose, which this class overrides to ask about unsaved
        // documents first.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        javax.swing.JPanel south = new javax.swing.JPanel(new BorderLayout());
        south.add(statusLine, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        JMenuBar bar = new JMenuBar();
        // The order of the menus on the bar is fixed here; buildMenus only fills them.
        for (JMenu menu : new JMenu[] {fileMenu, projectMenu, runMenu, debugMenu, toolsMenu, windowMenu, helpMenu}) {
            bar.add(menu);
        }
        setJMenuBar(bar);
        buildMenus();
        getContentPane().add(toolBar, BorderLayout.NORTH);
        // The tool bar stays hidden until loadTools finds a tool button.
        toolBar.setVisible(false);
        // Whenever the Tools menu opens, the tools check again which items fit the current project
        // and file.
        toolsMenu.addChangeListener(e -> {
            if (toolsMenu.isSelected()) {
                applyToolConditions();
            }
        });
        // Tools are first loaded once the window has opened, not in the constructor.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowOpened(java.awt.event.WindowEvent e) {
                loadTools();
            }
        });
        new StepBindings(getRootPane());
        // Every program started for debugging is taken over as the session; with the CANVAS_OPEN
        // option a ValueDialog window also opens on top.
        BuildUtils.setDebugger((vm, process, className, options) -> {
            sessionStarted(DebugSession.takeOver(vm, className));
            if (options.contains(RunOption.CANVAS_OPEN)) {
                new ValueDialog(getSession(), null, null, null, null, null, null, null, null).setTopmost(true);
            }
        });
        setSize(900, 650);
    }

    /** The one main window of the program, or null before it is created. */
    public static ActionRouter getInstance() {
        return instance;
    }

    /** Moves the view of the focused component a line up, a line down or back to its start. */
    static void step(EditorEvent event) {
        // Steps whatever component has the keyboard focus; with no focus owner nothing happens.
        java.awt.Component focused = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (focused != null) {
            StepControl.scroll(focused, event);
        }
    }

    /** Adds the structure views of an imported view configuration; configFile names where it came from. */
    public void importConfig(File configFile, ViewConfig config) {
        ViewerRegistry.addConfig(configFile, config);
    }

    /** Each part adds the menu items that reach its jobs here. */
    private void buildMenus() {
        // Items appear in each menu in the order added here, so the File menu's Exit comes before
        // the File items added further down.
        addMenuItem(toolsMenu, "Line Chart of a Text File...", e -> LineChart.show(this));
        addMenuItem(fileMenu, "New Document Window", e -> new ValueDialog(getSession(), null, null, null, null, null, null, null, null).setTopmost(true));
        addMenuItem(fileMenu, "Open Document...", e -> ValueDialog.openChosen(this));
        addMenuItem(windowMenu, "Task Bar", e -> TitleBarMenu.toggle(this));
        javax.swing.JCheckBoxMenuItem toolBars = new javax.swing.JCheckBoxMenuItem("Tool Bars of Tool Windows", BaseFrame.isToolbarVisible());
        toolBars.addActionListener(e -> BaseFrame.setToolbarVisible(toolBars.isSelected()));
        windowMenu.add(toolBars);
        // debugPanel() makes the debugger window on first use.
        addMenuItem(debugMenu, "Debugger", e -> showPanel(debugPanel()));
        addMenuItem(debugMenu, "Bytecode of the Stopped Method", e -> showStoppedMethodCode());
        addMenuItem(debugMenu, "Debugger Options...", e -> debugPanel().showOptionsDialog());
        addMenuItem(debugMenu, "Debugger Command on the Latest Document", e -> {
            commandHandler = debugPanel();
            new ToggleAction2(this).actionPerformed(e);
        });
        addMenuItem(fileMenu, "Exit", e -> dispose());
        addMenuItem(projectMenu, "Open Project...", e -> RunCommands.openProject(this));
        // Closes the current project, saving it and without asking; with no current project
        // closeProject returns at once.
        addMenuItem(projectMenu, "Close Project", e -> closeProject(currentProject, true, false));
        addMenuItem(runMenu, "Run Main Class...", e -> RunCommands.runMainClass(this));
        addMenuItem(runMenu, "Run Configuration...", e -> RunCommands.showRunConfiguration(this));
        addMenuItem(runMenu, "Compile Files...", e -> RunCommands.compileFiles(this));
        addMenuItem(runMenu, "Stop", e -> ExecUtils.getInstance().setActive(false));
        addMenuItem(runMenu, "Attach Debugger...", e -> DebugSession.attachAsked(this));
        addMenuItem(toolsMenu, "Find/Replace in Output...", e -> RunCommands.findReplace(this));
        addMenuItem(toolsMenu, "Find in Files...", e -> RunCommands.findInFiles(this));
        addMenuItem(windowMenu, "Console", e -> RunCommands.showConsole(this));
        addMenuItem(windowMenu, "Output", e -> RunCommands.showOutput(this));
        addMenuItem(toolsMenu, "Graph (GML)...", e -> flgl.GraphEditor.showWindow(this));
        addMenuItem(windowMenu, "Reload Window Icons", e -> { CacheRegistry.clearAll(); WindowIconCache.applyIconById(this, ColorScheme.DEFAULT); });
        addMenuItem(toolsMenu, "Export Icons...", e -> IconGenerator.showChooser());
        addMenuItem(toolsMenu, "Check XML File...", e -> SyntaxParser.checkChosenFile(this));
        addMenuItem(toolsMenu, "Regular Expression Tester...", e -> new RegexDialog(this).setVisible(true));
        addMenuItem(windowMenu, "Focus Inspector", e -> new ComponentInspector(this).setVisible(true));
        addMenuItem(fileMenu, "New Project...", e -> newProject());
        addMenuItem(fileMenu, "Delete Files...", e -> deleteChosenFiles());
        addMenuItem(projectMenu, "Add File to Project...", e -> addFileToProject());
        // scratchFiles() makes the scratch files, and their File menu entry, on first use.
        addMenuItem(fileMenu, "Scratch Files...", e -> scratchFiles().store.showDialog(this));
        addMenuItem(projectMenu, "Rename Project...", e -> renameCurrentProject());
        addMenuItem(windowMenu, "File Browser", e -> new FileBrowserWindow(this).setVisible(true));
        addMenuItem(toolsMenu, "Reload Plug-in Tools", e -> loadTools());
        addMenuItem(fileMenu, "Zip Viewer...", e -> new ZipViewerDialog(this).setVisible(true));
        addMenuItem(helpMenu, "Check for Announcements", e -> UpdateChecker.fetchUpdateInfo());
        addMenuItem(helpMenu, "Start-up Wizard...", e -> StartupWizard.showWizard(this, java.util.EnumSet.allOf(WizardPage.class), getTitle()));
        addMenuItem(toolsMenu, "Export Files...", e -> ExportFiles.show(this));
        addMenuItem(windowMenu, "Icon Size...", e -> new ReportDialog().show(String.valueOf(solsavo.AutosizedIcon.getMaxSize())));
        addMenuItem(debugMenu, "Import Structure Views...", e -> new FileImportDialog(this).showDialog());
        addMenuItem(debugMenu, "Debug Project", e -> debugProject());
        addMenuItem(fileMenu, "Print Settings...", e -> new PrintDialog(FormModel.getInstance(), this).setVisible(true));
        addMenuItem(projectMenu, "Project Print Settings...", e -> showProjectPrintSettings());
        // These shortcuts apply the tool conditions first, then run the first tool whose action of
        // that kind is shown.
        addMenuItem(runMenu, "Compile with Tool", e -> runToolShortcut(ToolMenuBuilder::getCompileAction, ToolMenuBuilder::compile));
        addMenuItem(runMenu, "Run with Tool", e -> runToolShortcut(ToolMenuBuilder::getRunAction, ToolMenuBuilder::run));
        addMenuItem(runMenu, "Debug with Tool", e -> runToolShortcut(ToolMenuBuilder::getDebugAction, ToolMenuBuilder::debug));
    }

    /** Closes the main window when the parent process asks for it. */
    @Override
    public void close() {
        dispose();
    }

    /** Shows a message from the parent process in the status line. */
    @Override
    public void showMessage(String message, int weight, char category) {
        // Posted to the event thread, where the label has to be changed; weight and category are
        // not used.
        SwingUtilities.invokeLater(() -> statusLine.setText(message));
    }

    /** The shared settings were applied: every view brings itself up to date. */
    public void settingsChanged() {
        FormModel.getInstance().fireSettingsRefresh();
    }

    /** The project that the project and run commands act on, or null. */
    Project currentProject;
    /** The pattern that UrlPatternHandler watches output for, once compiled. */
    Pattern cachedPattern;

    /** Shows which project is current, after it was opened, changed or closed. */
    void projectChanged(Project project) {
        // Only the current project sets the title, and with no project at all it falls back to the
        // plain title; the status line shows any project passed in, or a blank for null.
        if (project == currentProject) {
            setTitle(project != null ? "SolsaVo - " + project.getProjectFile().getName() : "SolsaVo");
        }
        statusLine.setText(project != null ? project.getProjectFile().getPath() : " ");
    }

    /** The directory of the current project, or "" if none is open. */
    String getProjectDir() {
        // An empty string, not null, when no project is open.
        return currentProject != null ? currentProject.getProjectDir().getPath() : "";
    }

    /**
     * Closes an open project.
     *
     * @param save whether its settings are written first
     * @param confirm whether the user is asked first
     */
    void closeProject(Project project, boolean save, boolean confirm) {
        // && binds tighter than ||: returns when there is no project, or when confirmation is
        // asked for and refused.
        if (project == null || confirm && !OptionDialog.confirmYesNo(this,
                "Close " + project.getProjectFile().getName() + "?", "Close Project")) {
            return;
        }
        // The debugger window can stop the close; it only exists once debugPanel() has been
        // called.
        if (debugPanel != null && !debugPanel.confirmClose(this, project)) {
            return;
        }
        String error = save ? project.save() : null;
        // A save error is shown but does not stop the close.
        if (error != null) {
            OptionDialog.showError(this, error);
        }
        project.close();
        BaseFrame.resetAll();
        // If the closed project was current, the last one in Project.getOpenProjects becomes
        // current, or none when no project is left open.
        if (project == currentProject) {
            List<Project> open = Project.getOpenProjects();
            currentProject = open.isEmpty() ? null : open.get(open.size() - 1);
        }
        projectChanged(currentProject);
    }

    /** Reads a project's file again (see Project.refresh), keeping the changes not yet saved, and shows the change. */
    void refreshProject(Project project, boolean force, boolean quiet) {
        project.refresh(force, quiet, true, false);
        projectChanged(project);
    }

    /** Writes a line to the program output; flag 0x4000 leaves the line open for more. */
    static void log(String message, int flags) {
        // Without flag 0x4000 a newline is added: log("a", 0) prints "a" and a line end, log("a",
        // 0x4000) prints just "a". Other flag bits are not used.
        BuildUtils.output().print((flags & 0x4000) != 0 ? message : message + "\n");
    }

    /** Like log, with a detail after the message if there is one. */
    static void logWithDetail(String message, String detail, int flags) {
        // A null detail leaves the message as it is; otherwise a space separates the two.
        log(detail != null ? message + " " + detail : message, flags);
    }

    /** Brings the main window in front of the console and output windows. */
    void handleEditorAction() {
        // Made visible first, so a hidden window can come to the front and take the focus.
        setVisible(true);
        toFront();
        requestFocus();
    }

    /** Runs the main window's menu item whose action command is that of the event. */
    void dispatch(ActionEvent e) {
        // Searches the menus left to right, each one depth first, and clicks the first item with
        // the command; an unknown command does nothing.
        JMenuBar bar = getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenuItem item = findItem(bar.getMenu(i), e.getActionCommand());
            if (item != null) {
                // doClick runs the item's listeners as if the user had chosen it.
                item.doClick();
                return;
            }
        }
    }

    private static JMenuItem findItem(JMenu menu, String command) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            // Sub-menus are searched inside rather than matched themselves.
            if (item instanceof JMenu sub) {
                JMenuItem found = findItem(sub, command);
                if (found != null) {
                    return found;
                }
            } else if (item != null && item.getActionCommand().equals(command)) {
                return item;
            }
        }
        return null;
    }

    void showPageSetup() {
        TextPrinter.showPageSetup();
    }

    void print(AbstractTextPanel panel, PrintType type) {
        TextPrinter.print(this, panel, type);
    }

    // --- files, projects, look and feel and plug-in tools (projects part) ---

    /** The directory the plug-in tools are loaded from: the system property "solsavo.tools", else "tools". */
    static File toolDirectory() {
        return new File(System.getProperty("solsavo.tools", "tools"));
    }

    /** The menus of the loaded plug-in tools. */
    private final List<ToolMenuBuilder> toolMenus = new ArrayList<>();
    /**
     * Maps each visible tool frame to its Window menu item; trackToolFrame keeps it up to date.
     */
    private final java.util.Map<javax.swing.JFrame, JMenuItem> toolFrameItems = new java.util.HashMap<>();
    /** The tool-bar buttons of the loaded tools: those for files, then those for the project. */
    private final javax.swing.JToolBar toolBar = new javax.swing.JToolBar();

    /**
     * Loads the plug-in tools of the tool directory (dropping those loaded before) and puts the menu of
     * each in the Tools menu; errors in a tool are shown to the user.
     */
    void loadTools() {
        // Tools loaded before close their windows and unload before their menus leave the Tools
        // menu.
        for (ToolMenuBuilder builder : toolMenus) {
            builder.closeWindows();
            builder.unload();
            toolsMenu.remove(builder.getMenu());
        }
        toolMenus.clear();
        toolBar.removeAll();
        // Errors from the loader are shown in one dialog, one line each.
        ToolLoader loader = new ToolLoader(lines -> OptionDialog.showErrorWithTitle(this, null, "Plug-in Tools",
                String.join("\n", lines)), ClassSource.fromDirectory(toolDirectory()));
        ActionContextProvider2 contexts = new ActionContextProvider(this);
        // A tool whose menu cannot be built is reported and left out, and the other tools still
        // load.
        for (Tool tool : loader.getTools()) {
            try {
                ToolMenuBuilder builder = new ToolMenuBuilder(tool, contexts);
                toolMenus.add(builder);
                toolsMenu.add(builder.getMenu());
            } catch (ToolException ex) {
                OptionDialog.showErrorWithTitle(this, null, "Plug-in Tools", tool.getMenuName() + ": " + ex.getMessage());
            }
        }
        // The file buttons of all tools come first, then a separator, then the project buttons of
        // all tools.
        toolMenus.forEach(builder -> builder.getToolbarItems().forEach(toolBar::add));
        toolBar.addSeparator();
        toolMenus.forEach(builder -> builder.getProjectToolbarItems().forEach(toolBar::add));
        // The separator alone makes one component, so the bar shows only when some tool added a
        // button.
        toolBar.setVisible(toolBar.getComponentCount() > 1);
        toolBar.revalidate();
        // From now on, tool frames that show or hide are reported to trackToolFrame.
        SolsaVoFrame.setVisibilityHandler(this::trackToolFrame);
        applyToolConditions();
    }

    /** Runs the compile, run or debug action of the first loaded tool whose action of that kind is shown now. */
    private void runToolShortcut(java.util.function.Function<ToolMenuBuilder, solsavo.tool.ToolAction> action,
            java.util.function.Consumer<ToolMenuBuilder> shortcut) {
        // Conditions are applied first, so showMenuItem reflects the current file and project; the
        // first tool in load order wins.
        applyToolConditions();
        for (ToolMenuBuilder builder : toolMenus) {
            if (action.apply(builder) != null && action.apply(builder).showMenuItem()) {
                shortcut.accept(builder);
                return;
            }
        }
        OptionDialog.showInformation(this, "No plug-in tool does that for the current file.");
    }

    /** Lets each tool show the items that fit the current project and file. */
    private void applyToolConditions() {
        // With no tools loaded, no context is built at all.
        if (toolMenus.isEmpty()) {
            return;
        }
        ActionContext conditions = getMenuActionContext();
        for (ToolMenuBuilder builder : toolMenus) {
            builder.applyConditions(conditions);
        }
    }

    /** The context the actions of a tool's menu run in: the current project, its files and the active file. */
    ActionContext getMenuActionContext() {
        Project project = currentProject;
        File active = TextFileWindow.getActiveFile();
        // Without a project the file and test lists stay null, and the charset comes from
        // charsetOf(null).
        List<FileData> files = null;
        List<FileData> tests = null;
        if (project != null) {
            files = ProjectFileData.of(project.getFilesByKind(Project.KIND_SOURCES));
            File testDir = project.getDir(Project.DIR_TESTS);
            // The test list holds the tests folder itself, or nothing when the project has none.
            tests = ProjectFileData.of(testDir == null ? List.of() : List.of(testDir));
        }
        Charset charset = BuildUtils.charsetOf(project != null ? project.getSourceRoot() : null);
        return new ProjectActionContext(active == null ? null : new ProjectFileData(active), files, tests, project,
                this, 4, charset);
    }

    /** The context of a tool's tool-bar buttons: the same as that of its menu. */
    ActionContext getToolbarActionContext() {
        return getMenuActionContext();
    }

    /** Tells what a plug-in tool is: its class, its key and the class path it adds. */
    void openTool(Tool tool) {
        OptionDialog.showInformationTitled(this, tool.getMenuName(), "Class: " + JavaUtils.getClassName(tool.getClass())
                + "\nKey: " + tool.getDataId() + "\nClass path: " + (tool.getClasspath() == null ? "none" : tool.getClasspath())
                + "\nLoaded from: " + toolDirectory().getAbsolutePath());
    }

    /** Lists the visible frames of the tools in the Window menu. */
    private void trackToolFrame(boolean visible, String name, javax.swing.JFrame frame, InternalFrame info) {
        TitleBarMenu.windowShown(info, visible);
        // Any older item for the frame is removed first, so a frame shown again gets one new item
        // with its current title and a hidden frame gets none.
        JMenuItem item = toolFrameItems.remove(frame);
        if (item != null) {
            windowMenu.remove(item);
        }
        if (visible) {
            item = addMenuItem(windowMenu, info.getTitle(), e -> frame.toFront());
            item.setToolTipText(info.getTooltip());
            toolFrameItems.put(frame, item);
        }
    }

    /**
     * Opens a file: a project file becomes an open project, any other file opens in a text window.
     *
     * @param showErrors tell the user at parent when the file cannot be opened
     * @param readOnly the text window does not take changes
     * @param toFront the window is brought to the front
     * @param makeCurrent a project becomes the current project
     * @param wrapLines the text window wraps long lines
     * @return whether the file was opened
     */
    boolean openFile(File file, Component parent, boolean showErrors, boolean readOnly, boolean toFront,
            boolean makeCurrent, boolean wrapLines) {
        // Project files go to Project: a project already open for the file is reused, else the
        // file is loaded.
        if (Project.isProjectFile(file)) {
            Project project = Project.forFile(file);
            if (project == null) {
                project = Project.load(file);
            }
            // A file that cannot be read as a project gives false, with a message only when
            // showErrors is set.
            if (project == null) {
                if (showErrors) {
                    OptionDialog.showError(parent, file + " cannot be read as a project.");
                }
                return false;
            }
            project.open();
            // The first project opened becomes current even without makeCurrent.
            if (makeCurrent || currentProject == null) {
                currentProject = project;
            }
            projectChanged(project);
            applyToolConditions();
            return true;
        }
        TextFileWindow window = TextFileWindow.open(file, showErrors ? parent : null, readOnly, wrapLines);
        if (window == null) {
            return false;
        }
        // toFront is only asked for once the window is visible.
        window.setVisible(true);
        if (toFront) {
            window.toFront();
        }
        return true;
    }

    private ScratchFiles scratchFiles;

    /** The scratch files of the session, made on first use with their menu in the File menu. */
    private ScratchFiles scratchFiles() {
        // The "Open Scratch File" sub-menu is appended on first use, so it comes after the items
        // buildMenus added to the File menu.
        if (scratchFiles == null) {
            JMenu menu = new JMenu("Open Scratch File");
            fileMenu.add(menu);
            scratchFiles = new ScratchFiles(this, menu);
        }
        return scratchFiles;
    }

    /** Shows the new-project wizard, starting in the folder of the last choice. */
    private void newProject() {
        NewProjectDialog dialog = new NewProjectDialog(this, DirectoryHistory.getLastDirectory(), true);
        // Packed before centring, so setLocationRelativeTo uses the final size.
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /**
     * Lets the user choose a file and the open project (or a new one) to list it in; with the
     * box ticked, the file is copied into the project's source folder.
     */
    private void addFileToProject() {
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(DirectoryHistory.getLastDirectory());
        chooser.setDialogTitle("Add File to Project");
        // Cancelling the chooser does nothing.
        if (chooser.showOpenDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // Remembers the folder for the next chooser.
        DirectoryHistory.record(file);
        ItemChooserDialog dialog = new ItemChooserDialog(this, file, BuildUtils.charsetOf(null));
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        Project project = dialog.getChosen();
        // A null choice means no project was picked, and nothing is added.
        if (project != null) {
            project.addFile(file, dialog.isChecked(), true);
            projectChanged(project);
        }
    }

    /** Lets the user give the current project's file another name. */
    private void renameCurrentProject() {
        if (currentProject == null) {
            OptionDialog.showError(this, "No project is open.");
            return;
        }
        RenameFileDialog.show(this, currentProject);
        // Updates the title and status line with the name that may have changed.
        projectChanged(currentProject);
    }

    /** Lets the user choose files and folders and deletes them (or moves them to the trash). */
    private void deleteChosenFiles() {
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(DirectoryHistory.getLastDirectory());
        chooser.setDialogTitle("Delete Files");
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
        if (chooser.showDialog(this, "Delete") != javax.swing.JFileChooser.APPROVE_OPTION) {
            return;
        }
        // Only getSelectedFile goes into the folder history, even when several files were chosen.
        DirectoryHistory.record(chooser.getSelectedFile());
        FileDeleter.deleteFiles(List.of(chooser.getSelectedFiles()), this, this,
                new ProjectEventListener(this, new boolean[1]));
        // Runs whether or not the deletion succeeded, bringing projects, windows and tools up to
        // date.
        refresh();
    }

    /** Brings the views up to date after files changed: the open projects and file windows, browsers and tool menus. */
    void refresh() {
        for (Project project : Project.getOpenProjects()) {
            // Each open project is refreshed without forcing and quietly (the argument order of
            // refreshProject), then the file windows, the tools, and the title and status line.
            project.refresh(false, true, true, false);
        }
        FileEvents.refreshAll();
        applyToolConditions();
        projectChanged(currentProject);
    }

    /** Writes out what the program output holds back (it goes to standard output while no output area is attached). */
    static void flush() {
        System.out.flush();
    }

    /**
     * Before an update is installed over the program: null when its folder can be written, "" when the
     * program runs from no installation, else the folder that cannot be written.
     */
    String getCurrentPath() {
        // The code source of this class tells where it was loaded from; only a plain file, such as
        // a jar, counts as an installation.
        java.security.CodeSource code = ActionRouter.class.getProtectionDomain().getCodeSource();
        File install;
        try {
            // A missing code source or a location that cannot be turned into a file both mean no
            // installation.
            install = code == null ? null : new File(code.getLocation().toURI());
        } catch (java.net.URISyntaxException | IllegalArgumentException e) {
            install = null;
        }
        if (install == null || !install.isFile()) {
            return "";
        }
        File dir = install.getParentFile();
        // The folder holding that file must be writable for an update; otherwise its path is
        // returned.
        return dir != null && dir.canWrite() ? null : String.valueOf(dir);
    }

    /** The path of the file the main window's commands act on, the text window active last; or null. */
    String getActivePath() {
        File active = TextFileWindow.getActiveFile();
        return active == null ? null : active.getPath();
    }

    String getCurrentLookAndFeelClassName() {
        return UIManager.getLookAndFeel().getClass().getName();
    }

    UIManager.LookAndFeelInfo[] getLookAndFeels() {
        return UIManager.getInstalledLookAndFeels();
    }

    /**
     * Switches to a look and feel and lays out every window anew.
     *
     * @return the look and feel, or null if it cannot be used (the user was told at parent)
     */
    LookAndFeel applyLookAndFeel(String className, String name, Component parent) {
        try {
            // A failing switch is reported and nothing else changes.
            UIManager.setLookAndFeel(className);
        } catch (ReflectiveOperationException | UnsupportedLookAndFeelException | ClassCastException e) {
            OptionDialog.showError(parent, name + ": " + e.getMessage());
            return null;
        }
        // Every window the program has made gets the new look and feel's UI delegates.
        for (Window window : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(window);
        }
        return UIManager.getLookAndFeel();
    }

    /** How the user works with the debugged program. */
    private InteractionMode interactionMode = InteractionMode.NONE;
    /** The debug session of the debugger window, or null. */
    private static ProjectContext debugSession;
    /** The windows that show panels of their own (the debugger window). */
    private final java.util.Map<javax.swing.JComponent, JFrame> panelFrames = new java.util.HashMap<>();

    InteractionMode getMode() {
        return interactionMode;
    }

    void setMode(InteractionMode mode) {
        interactionMode = mode;
    }

    /** The project the commands act on, or null. */
    Project getActiveProject() {
        return currentProject;
    }

    /** Whether a program or command started from the main window still runs. */
    boolean isBusy() {
        // Reads the shared run flag that Stop in the Run menu clears.
        return ExecUtils.getInstance().isActive();
    }

    /** Shows the panel in a window of its own, made when the panel is first shown. */
    void showPanel(javax.swing.JComponent panel) {
        // One frame per panel, kept in panelFrames and reused by later calls.
        JFrame frame = panelFrames.get(panel);
        if (frame == null) {
            frame = new JFrame(panel.getName() != null ? panel.getName() : getTitle());
            // Closing only hides the frame, so it and its panel can be shown again; the main
            // window's dispose disposes them.
            frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            // The debugger panel gets contentComponent below it in a split that gives three
            // quarters of any extra space to the top; debugPanel() sets contentComponent, so it
            // must have run first.
            if (panel == debugPanel) {
                javax.swing.JSplitPane split = new javax.swing.JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT, true,
                        panel, contentComponent);
                split.setResizeWeight(0.75);
                frame.getContentPane().add(split);
            } else {
                frame.getContentPane().add(panel);
            }
            frame.setSize(700, 600);
            frame.setLocationRelativeTo(this);
            panelFrames.put(panel, frame);
        }
        frame.setVisible(true);
        frame.toFront();
    }

    /** The lower half of the debugger window (its tool bar, breakpoints and class-pattern box), or null. */
    private Component contentComponent;
    /** The debugger window, made when it is first needed. */
    private DebugPanel debugPanel;
    /** The debugger window as the handler of the main window's debugger command (ToggleAction2). */
    DebugPanelListener commandHandler;

    /** The debugger window; made on first use, since its hidden texts are read then. */
    DebugPanel debugPanel() {
        // Made once; its keys are bound to the main window's root pane, and its lower half is kept
        // for showPanel.
        if (debugPanel == null) {
            debugPanel = new DebugPanel();
            debugPanel.bindKeys(getRootPane());
            contentComponent = debugPanel.getContentComponent();
        }
        return debugPanel;
    }
    /** Waits for the debug session that the main window starts next, or null. */
    private ChoiceCallback pendingRun;

    Component getContentComponent() {
        return contentComponent;
    }

    /** The root of the local Java API documentation, as a URI ending in a slash. */
    String getSourceRoot() {
        // Points into the docs/api folder of the running Java installation; whether that folder
        // exists is not checked.
        return new File(System.getProperty("java.home"), "docs/api").toURI().toString();
    }

    /**
     * The URI of a source file of the project.
     *
     * @param mustExist whether there is none (null) unless the file exists
     * @param owner the class the source belongs to
     * @param path the source's path below the project's source root
     */
    static java.net.URI resolveUri(Project project, boolean mustExist, String owner, String path) {
        // No project gives no URI; owner is not used.
        if (project == null) {
            return null;
        }
        File source = new File(project.getSourceRoot(), path);
        return mustExist && !source.isFile() ? null : source.toURI();
    }

    /**
     * Runs the project under the debugger; the callback gets the new debug session once it is
     * there, or is told that none is started.
     */
    void run(ChoiceCallback callback) {
        // Without a project the callback is cancelled at once.
        if (currentProject == null) {
            callback.cancel();
            return;
        }
        // Only one run waits at a time: an older waiting callback is cancelled and replaced.
        if (pendingRun != null) {
            pendingRun.cancel();
        }
        pendingRun = callback;
        // The session arrives later through sessionStarted, which hands it to pendingRun.
        debugProject();
    }

    /** Runs a main class of the current project under the debugger; the session goes to {@link #sessionStarted}. */
    void debugProject() {
        if (currentProject == null) {
            OptionDialog.showError(this, "No project is open.");
            return;
        }
        // Launched with the DEBUG flag; the hook given to BuildUtils.setDebugger in the
        // constructor is what calls sessionStarted.
        ToolLauncher.launch(currentProject, null, null, this, null, java.util.EnumSet.of(RunFlag.DEBUG),
                RunCommands.runArguments(currentProject), 0);
    }

    /** Lists the bytecode of the method that the debugged program stopped in. */
    private void showStoppedMethodCode() {
        // The pattern binds session only when the static session is a DebugSession; a program that
        // is not stopped is refused.
        if (!(debugSession instanceof DebugSession session) || session.getStoppedThread() == null) {
            OptionDialog.showError(this, "The debugged program is not stopped.");
            return;
        }
        // The top frame is read inside a task of the session, while the dialog or the error is
        // shown through invokeLater.
        session.postTask(context -> {
            try {
                // Frame 0 is the top frame of the stopped thread, the method it stopped in.
                com.sun.jdi.Method method = session.getStoppedThread().frame(0).location().method();
                String text = BytecodeDisassembler.disassemble(method);
                SwingUtilities.invokeLater(() -> TextViewDialog.showTextDialog(this,
                        method.declaringType().name() + "." + method.name(), text));
            } catch (com.sun.jdi.IncompatibleThreadStateException e) {
                SwingUtilities.invokeLater(() -> OptionDialog.showError(this, ExceptionMessages.messageOf(e)));
            }
            return true;
        });
    }

    /** A program started under the debugger: the session goes to whoever waits for it. */
    void sessionStarted(ProjectContext session) {
        // Kept statically, so getSession works from anywhere; open document windows get the
        // session only if there are any.
        debugSession = session;
        if (hasDocuments()) {
            ValueDialog.updateAll(session);
        }
        session.getControls().setProject(currentProject);
        // The waiting callback is cleared before it runs, so a run() called from inside it can
        // register a new one.
        if (pendingRun != null) {
            ChoiceCallback callback = pendingRun;
            pendingRun = null;
            callback.apply(session);
        }
        // The debugger window is made if needed and always gets the new session.
        debugPanel().setSession(session);
    }

    /** The debug session of the debugger window, or null. */
    static ProjectContext getSession() {
        return debugSession;
    }

    /** The debugger window has no session any more. */
    static void clearSession() {
        debugSession = null;
        // instance can be null before the main window exists, and then document windows are not
        // told.
        if (instance != null && instance.hasDocuments()) {
            ValueDialog.updateAll(null);
        }
    }

    // ---- tool windows and the task bar (editor part)

    /** The number of each task bar that takes dropped files. */
    final java.util.Map<TitleBarMenu, Integer> dropTargetIndices = new java.util.HashMap<>();
    /**
     * Window menu items of tool windows, by their key.
     */
    private final java.util.Map<Integer, JMenuItem> toolWindowItems = new java.util.HashMap<>();
    private final WindowRegistry windowRegistry = new WindowRegistry();

    /** The debugger window, whose menus, actions and panel the document windows take. */
    DebugPanel getMenus() {
        return debugPanel();
    }

    /** The open document windows. */
    WindowRegistry getWindowRegistry() {
        return windowRegistry;
    }

    /** Shows the status bar of the focused document window at the right of the status line, in place of an older one. */
    void setDocumentStatus(javax.swing.JComponent bar) {
        // The status line sits at index 0 of its panel; a second component is the older document
        // status bar and gets replaced.
        java.awt.Container south = statusLine.getParent();
        if (south.getComponentCount() > 1) {
            south.remove(1);
        }
        south.add(bar, BorderLayout.EAST);
        south.revalidate();
    }

    /** Lists a document window under its status text. */
    void attachEditor(String statusText, SubtitleEditor editor, BaseFrame window) {
        windowRegistry.put(statusText, editor, window);
    }

    /** Enables or disables the buttons and items under root whose action command is the command. */
    static void setActionState(String command, java.awt.Container root, boolean enabled) {
        // Every Swing component is a Container, so the whole tree below root is walked, buttons
        // included.
        for (Component c : root.getComponents()) {
            if (c instanceof javax.swing.AbstractButton && command.equals(((javax.swing.AbstractButton) c).getActionCommand())) {
                c.setEnabled(enabled);
            }
            if (c instanceof java.awt.Container) {
                setActionState(command, (java.awt.Container) c, enabled);
            }
        }
    }

    /** The commands of the main window's File menu, for the menus of tool windows; dispatch runs them. */
    static Object[] getDefaultItems() {
        // Only the commands are returned, not the items; null items such as separators are
        // skipped, and without a main window the list is empty.
        List<Object> commands = new ArrayList<>();
        if (instance != null) {
            for (int i = 0; i < instance.fileMenu.getItemCount(); i++) {
                JMenuItem item = instance.fileMenu.getItem(i);
                if (item != null) {
                    commands.add(item.getActionCommand());
                }
            }
        }
        return commands.toArray();
    }

    /** Lists a tool window in the Window menu, under its key. */
    void register(String title, BaseFrame frame, int key) {
        JMenuItem item = toolWindowItems.get(key);
        // A key already listed keeps its item and only gets the new title; the item keeps bringing
        // forward the frame it was first made for.
        if (item == null) {
            item = addMenuItem(windowMenu, title, e -> frame.toFront());
            toolWindowItems.put(key, item);
        }
        item.setText(title);
    }

    /** The settings form of the current project's settings: the print settings a project keeps in its file. */
    private void showProjectPrintSettings() {
        if (currentProject == null) {
            OptionDialog.showError(this, "No project is open.");
            return;
        }
        new PrintDialog(currentProject.getSettings(), this).setVisible(true);
    }

    /** Dialogs listed in the Window menu by {@link #register(String, Window, boolean)}. */
    private final java.util.Map<Window, JMenuItem> listedWindows = new java.util.HashMap<>();

    /** Lists a dialog in the Window menu under its title, so that it can be brought back; or takes it off the menu. */
    static void register(String title, Window window, boolean listed) {
        // Any earlier item for the window is removed first, so repeated calls don't list it twice;
        // listed set to false only removes it.
        JMenuItem item = instance.listedWindows.remove(window);
        if (item != null) {
            instance.windowMenu.remove(item);
        }
        if (listed) {
            instance.listedWindows.put(window, instance.addMenuItem(instance.windowMenu, title, e -> {
                window.setVisible(true);
                window.toFront();
            }));
        }
    }

    /** Takes a tool window off the Window menu once it is closed; one that is only no longer active stays listed. */
    void unregister(BaseFrame frame, int key) {
        // Checked later on the event thread, after the close has gone through, so a window that is
        // still displayable keeps its item.
        SwingUtilities.invokeLater(() -> {
            if (!frame.isDisplayable()) {
                JMenuItem item = toolWindowItems.remove(key);
                if (item != null) {
                    windowMenu.remove(item);
                }
            }
        });
    }

    /** Gives a listed tool window its new title. */
    void update(String title, BaseFrame frame, int key) {
        // Keys not listed are ignored.
        JMenuItem item = toolWindowItems.get(key);
        if (item != null) {
            item.setText(title);
        }
    }

    /** Opens the files dropped on a task bar, documents in document windows; a drop on no known task bar is refused. */
    void handleDrop(java.awt.dnd.DropTargetDropEvent event, Integer index) {
        // A null index means the drop came to no known task bar.
        if (index == null) {
            event.rejectDrop();
            return;
        }
        // The drop has to be accepted before the transferable's data is read.
        event.acceptDrop(java.awt.dnd.DnDConstants.ACTION_COPY);
        try {
            Object data = event.getTransferable().getTransferData(java.awt.datatransfer.DataFlavor.javaFileListFlavor);
            for (Object file : (List<?>) data) {
                // Files that FileExtensions accepts open as documents; any other file goes through
                // openFile as a project or text window, with errors shown.
                if (FileExtensions.getInstance().accept((File) file)) {
                    ValueDialog.openDocument(getSession(), (File) file, false, this, null, null, null);
                } else {
                    openFile((File) file, this, true, false, true, false, false);
                }
            }
            event.dropComplete(true);
        } catch (java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException e) {
            // A failure reports the drop as incomplete; files already opened stay open.
            event.dropComplete(false);
            OptionDialog.showError(this, ExceptionMessages.messageOf(e));
        }
    }

    /** Reads the parent process's commands in driven mode, else null; it stops with the main window. */
    StdinCommandReader commandReader;

    /**
     * Exit: while a document window is open, asks first whether the changed documents are saved (the user may
     * cancel the exit); then the tool and panel windows close and the parent process's channel stops.
     */
    @Override
    public void dispose() {
        // Documents are checked only while a document window exists; Cancel, or Save without every
        // document getting saved, stops the exit.
        if (hasDocuments() && SubtitleEditor.hasOpenEditors() && !SubtitleEditor.allCanClose()) {
            SaveChoice choice = OptionDialog.askSaveChoice(this, "Some documents have unsaved changes. Save them before exit?", "Save");
            if (choice == SaveChoice.CANCEL || choice == SaveChoice.SAVE && !SubtitleEditor.confirmAllSaved(true, this)) {
                return;
            }
        }
        // Tool windows, panel frames and the command reader close before the main frame itself.
        BaseFrame.closeAll();
        for (JFrame frame : panelFrames.values()) {
            frame.dispose();
        }
        if (commandReader != null) {
            commandReader.stop();
        }
        super.dispose();
    }

    /** Whether a document window is open; checked first, since the document classes are loaded with the first one. */
    private boolean hasDocuments() {
        return windowRegistry.getWindowList().length > 0;
    }

    JMenuItem addMenuItem(JMenu menu, String label, ActionListener listener) {
        // No command is set, so the label serves as the command that dispatch and findItem match
        // on.
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(listener);
        menu.add(item);
        return item;
    }
}
