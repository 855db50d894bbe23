/*
 * Represents one project file, a Java properties file, held in memory as settings. Every setter
 * goes through setProperty, which also records the value in changed until save writes the file and
 * clears that record. refresh reads the file again when its modification time differs from
 * loadedModified, and can lay unsaved values back on top. File lists are stored as strings joined
 * by the path separator, relative to the project file's directory where possible, and are resolved
 * back to absolute files when read. A static list, locked on itself, holds the open projects that
 * lookups such as forFile and find search.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * A project: a project file (named with the project extension) that lists the sources of a
 * program. This first version answers what the file choosers ask about project files.
 */
public class Project {
    private static final String EXTENSION = ".svp";

    /** The extension of project files, with its dot. */
    public static String getExtension() {
        return EXTENSION;
    }

    /** Whether the file is a project file. */
    public static boolean isProjectFile(File file) {
        return file.isFile() && FileNameUtils.matches(file.getName(), EXTENSION);
    }

    /** Whether the file can be opened as a project: a project file, or a folder holding one of its own name. */
    public static boolean isEligible(File file) {
        // For example, a folder named demo qualifies if it holds a project file named demo with
        // the project extension.
        return isProjectFile(file) || (file.isDirectory() && isProjectFile(new File(file, file.getName() + EXTENSION)));
    }

    // --- the project's settings, files and launching ---

    /** The setting key of the source directory. */
    public static final int DIR_SOURCES = 94;
    /** The setting key of the directory that compiled classes go to. */
    public static final int DIR_CLASSES = 95;
    /** The kind of the listed files and folders that hold the sources. */
    public static final int KIND_SOURCES = 1;

    /**
     * Shared by all threads. Every access synchronizes on the list, and getOpenProjects hands out
     * copies so callers iterate without holding the lock.
     */
    private static final List<Project> openProjects = new ArrayList<>();

    /**
     * Not final, because saveAs switches it to the new file.
     */
    private File projectFile;
    private final Properties settings = new Properties();
    /**
     * Properties set since the last save. save clears it, and refresh can put these values back
     * over a file read again.
     */
    private final Properties changed = new Properties();
    /**
     * The project file's modification time at the last read or save, which refresh compares
     * against.
     */
    private long loadedModified;

    private Project(File projectFile) {
        // Made absolute so getProjectDir has a parent even for a bare file name, and relative
        // paths resolve against a fixed directory.
        this.projectFile = projectFile.getAbsoluteFile();
    }

    /**
     * Reads a project file. A project file is a properties file: numbered settings ("setting.94" for the
     * source directory), lists of files by kind ("files.1", paths separated by the path separator) and named
     * properties; paths are relative to the project file's directory.
     *
     * @return the project, or null if the file cannot be read
     */
    public static Project load(File file) {
        Project project = new Project(file);
        // read returns null on success and an error text otherwise. Here the text is dropped, and
        // a null project is the only sign of failure.
        return project.read() == null ? project : null;
    }

    private String read() {
        Properties read = new Properties();
        try (Reader in = Files.newBufferedReader(projectFile.toPath(), StandardCharsets.UTF_8)) {
            // Properties.load throws IllegalArgumentException on a malformed Unicode escape, so
            // that case is caught along with I/O errors.
            read.load(in);
        } catch (IOException | IllegalArgumentException e) {
            return projectFile + ": " + e;
        }
        // Settings are replaced only after a complete read, so a failed read leaves the previous
        // values. changed is not touched.
        settings.clear();
        settings.putAll(read);
        loadedModified = projectFile.lastModified();
        return null;
    }

    /** Writes the project file; returns an error message, or null when it was written. */
    public String save() {
        try (Writer out = Files.newBufferedWriter(projectFile.toPath(), StandardCharsets.UTF_8)) {
            // All settings are written, not only the changed ones.
            settings.store(out, null);
        } catch (IOException e) {
            return projectFile + ": " + e;
        }
        changed.clear();
        // Taken after writing, so the project's own write does not look like an outside change to
        // refresh.
        loadedModified = projectFile.lastModified();
        return null;
    }

    public File getProjectFile() {
        return projectFile;
    }

    /** The directory of the project file, against which the project's paths are resolved. */
    public File getProjectDir() {
        return projectFile.getParentFile();
    }

    public String getProperty(String key) {
        return settings.getProperty(key);
    }

    /** Sets a property; {@link #save()} writes it. */
    public void setProperty(String key, String value) {
        settings.setProperty(key, value);
        // Also recorded in changed, so refresh with keepChanges can keep the value when the file
        // is read again.
        changed.setProperty(key, value);
    }

    private File resolve(String path) {
        File file = new File(path);
        // Relative paths are taken against the project directory, never against the process's
        // working directory.
        return file.isAbsolute() ? file : new File(getProjectDir(), path);
    }

    /** The directory or file of the numbered setting, or null if it is not set. */
    public File getDir(int key) {
        String path = settings.getProperty("setting." + key);
        // An empty value counts as unset.
        return path == null || path.isEmpty() ? null : resolve(path);
    }

    /** The file of the numbered setting if it exists, else null. */
    public File findFile(int key) {
        File file = getDir(key);
        return file != null && file.exists() ? file : null;
    }

    /** The directory below which the sources lie: the source directory setting, or the project's directory. */
    public File getSourceRoot() {
        File dir = getDir(DIR_SOURCES);
        return dir != null ? dir : getProjectDir();
    }

    /** The directory that compiled classes go to: its setting, or the source root. */
    public File getClassesDir() {
        File dir = getDir(DIR_CLASSES);
        // The defaults form a chain: the classes directory falls back to the source root, which
        // falls back to the project directory.
        return dir != null ? dir : getSourceRoot();
    }

    /** The listed files and folders of a kind. */
    public Set<File> getFilesByKind(int kind) {
        Set<File> files = new LinkedHashSet<>();
        String list = settings.getProperty("files." + kind, "");
        // Pieces are split on the platform path separator and empty ones skipped, so a missing
        // list gives an empty set. The LinkedHashSet keeps the listed order and drops duplicates.
        for (String path : list.split(File.pathSeparator)) {
            if (!path.isEmpty()) {
                files.add(resolve(path));
            }
        }
        return files;
    }

    private void setFilesOfKind(int kind, Set<File> files) {
        StringBuilder list = new StringBuilder();
        for (File file : files) {
            if (list.length() > 0) {
                list.append(File.pathSeparatorChar);
            }
            String path = file.getAbsolutePath();
            // The trailing separator makes the prefix test match whole directories. With project
            // dir /p, /p/src/A.java is stored as src/A.java, while /pq/B.java stays absolute.
            String dir = getProjectDir().getAbsolutePath() + File.separator;
            list.append(path.startsWith(dir) ? path.substring(dir.length()) : path);
        }
        // Goes through setProperty, so the new list also counts as changed until it is saved.
        setProperty("files." + kind, list.toString());
    }

    /** Lists the files among the sources. */
    public void addFiles(List<? extends File> files) {
        Set<File> sources = getFilesByKind(KIND_SOURCES);
        for (File file : files) {
            // Made absolute to match the absolute files that resolve gives for listed entries, so
            // a file already listed is not added twice.
            sources.add(file.getAbsoluteFile());
        }
        setFilesOfKind(KIND_SOURCES, sources);
    }

    /** Takes the files off every list of the project. */
    public void removeFiles(List<? extends File> files) {
        // stringPropertyNames returns a snapshot, so rewriting lists inside the loop does not
        // disturb the iteration. Every list is rewritten, even one from which nothing was removed.
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("files.")) {
                // Keys starting with files. must end in a number, the kind; otherwise parseInt
                // throws NumberFormatException.
                int kind = Integer.parseInt(key.substring("files.".length()));
                Set<File> listed = getFilesByKind(kind);
                for (File file : files) {
                    listed.remove(file.getAbsoluteFile());
                }
                setFilesOfKind(kind, listed);
            }
        }
    }

    public static boolean isOpen(Project project) {
        synchronized (openProjects) {
            // Project does not override equals, so this checks for this very instance.
            return openProjects.contains(project);
        }
    }

    /** The open projects, in the order they were opened. */
    public static List<Project> getOpenProjects() {
        synchronized (openProjects) {
            return new ArrayList<>(openProjects);
        }
    }

    /** Adds the project to the open ones. */
    public void open() {
        synchronized (openProjects) {
            // Opening a project twice still leaves one entry.
            if (!openProjects.contains(this)) {
                openProjects.add(this);
            }
        }
    }

    public void close() {
        synchronized (openProjects) {
            openProjects.remove(this);
        }
    }

    /**
     * Reads the project file again if it changed on disk since it was read.
     *
     * @param force read it even if it did not change
     * @param quiet do not log a file that cannot be read
     * @param keepChanges keep the properties set since the last save over those in the file
     * @param dropMissing take listed files that no longer exist off the lists
     */
    public void refresh(boolean force, boolean quiet, boolean keepChanges, boolean dropMissing) {
        // A read or save sets loadedModified, so an unchanged file is read again only when forced.
        if (force || projectFile.lastModified() != loadedModified) {
            Properties kept = new Properties();
            // Unsaved values are copied before read replaces settings with the file's contents.
            kept.putAll(changed);
            String error = read();
            // If the read fails, settings keep their previous values.
            if (error != null && !quiet) {
                ErrorLogger.log(error);
            }
            // After a successful read, keepChanges makes unsaved values win over the file's.
            // Otherwise the settings are the file's alone, and nothing counts as changed.
            if (keepChanges) {
                settings.putAll(kept);
                changed.putAll(kept);
            } else {
                changed.clear();
            }
        }
        if (dropMissing) {
            // Missing files are gathered first and removed afterwards, so the lists are not
            // rewritten while they are walked. removeFiles then takes each missing file off every
            // list.
            List<File> missing = new ArrayList<>();
            for (String key : settings.stringPropertyNames()) {
                if (key.startsWith("files.")) {
                    for (File file : getFilesByKind(Integer.parseInt(key.substring("files.".length())))) {
                        if (!file.exists()) {
                            missing.add(file);
                        }
                    }
                }
            }
            removeFiles(missing);
        }
    }

    /**
     * Runs a program with the arguments (split at blanks, double quotes group) in the working directory, or
     * in the project's directory, and remembers both in the properties "run.program" and "run.arguments".
     * When it has ended, the project is read again, as the program may have changed it.
     *
     * @param verbose whether the command line is written to the output first
     */
    public void launch(File program, String arguments, Component parent, HighlightSupport highlight, boolean verbose,
            File workingDir) {
        List<String> command = new ArrayList<>();
        command.add(program.getAbsolutePath());
        command.addAll(BuildUtils.splitArguments(arguments));
        // Remembered through setProperty, so the values reach the file only when afterLaunch or
        // another save runs.
        setProperty("run.program", program.getAbsolutePath());
        setProperty("run.arguments", arguments);
        // Runs in the given working directory, or in the project directory when none is given.
        BuildUtils.execute(command, workingDir != null ? workingDir : getProjectDir(), verbose ? 0x80 : 0,
                CharsetRegistry.getSystemCharset(), parent, highlight, new PostExecRefresher(null, this));
    }

    /** After a launch from the run configuration: writes what it remembered into the project file. */
    public void afterLaunch() {
        String error = save();
        if (error != null) {
            ErrorLogger.log(error);
        }
    }

    /**
     * Adds the files below a file or folder that the filter accepts (a folder itself only with includeDirs),
     * walking into sub-folders that it accepts, but not into the project's classes directory.
     *
     * @param includeHidden whether hidden files and folders count
     * @param filter the filter, or null for every file
     * @param project the project whose classes directory is skipped, or null
     */
    public static void collectFiles(File root, boolean includeHidden, boolean includeDirs, Collection<? super File> out,
            FileFilter filter, Project project) {
        // The && binds tighter than ||: a root is skipped when it is hidden and hidden files are
        // not wanted, or when the filter rejects it. The filter is applied to folders too, so it
        // must accept directories for the walk to enter them.
        if (!includeHidden && root.isHidden() || filter != null && !filter.accept(root)) {
            return;
        }
        // Anything that is not a directory, even a path that does not exist, is added as a file.
        if (!root.isDirectory()) {
            out.add(root);
            return;
        }
        // Only an explicit classes setting is skipped, matched with File.equals against its
        // resolved path. The fallback from getClassesDir is not excluded.
        if (project != null && project.getDir(DIR_CLASSES) != null && root.equals(project.getDir(DIR_CLASSES))) {
            return;
        }
        if (includeDirs) {
            out.add(root);
        }
        // listFiles gives null on an I/O error. Sorting by path gives a repeatable order.
        File[] children = root.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                collectFiles(child, includeHidden, includeDirs, out, filter, project);
            }
        }
    }

    // --- creating, renaming and finding projects, their files and the tools' state ---

    /** The setting key of the directory of the tests. */
    public static final int DIR_TESTS = 99;

    /**
     * Writes a new project file with the given settings and makes the directories that the settings
     * 94 to 101 name; tells the user and returns false if that fails.
     *
     * @param overwrite whether an existing file is replaced
     */
    public static boolean create(File file, Component parent, boolean overwrite, List<OptionValue> options) {
        if (file.exists() && !overwrite) {
            OptionDialog.showError(parent, file.getAbsolutePath() + " already exists.");
            return false;
        }
        Project project = new Project(file);
        // The project directory is made first, because save writes the file there.
        if (!FileCopier.ensureDirectory(project.getProjectDir())) {
            OptionDialog.showError(parent, "The folder " + project.getProjectDir() + " cannot be made.");
            return false;
        }
        for (OptionValue option : options) {
            // The value is stored before its directory is made, because getDir reads the setting
            // just set.
            project.setProperty("setting." + option.key, option.getValue());
            // On failure nothing is saved, though directories made for earlier options stay.
            if (option.key >= DIR_SOURCES && option.key <= 101 && !FileCopier.ensureDirectory(project.getDir(option.key))) {
                OptionDialog.showError(parent, "The folder " + project.getDir(option.key) + " cannot be made.");
                return false;
            }
        }
        // The new project is written but not loaded or added to the open projects.
        String error = project.save();
        if (error != null) {
            OptionDialog.showError(parent, error);
            return false;
        }
        return true;
    }

    /** The open project of a project file, or null. */
    public static Project forFile(File file) {
        for (Project project : getOpenProjects()) {
            // Canonical forms let relative, dotted or linked spellings of the same file match.
            // canonical falls back to the absolute file when the path cannot be resolved.
            if (canonical(project.projectFile).equals(canonical(file))) {
                return project;
            }
        }
        return null;
    }

    /** The open projects that list the file or a folder holding it. */
    public static List<Project> findContaining(File file) {
        List<Project> containing = new ArrayList<>();
        for (Project project : getOpenProjects()) {
            if (project.containsFile(file)) {
                containing.add(project);
            }
        }
        return containing;
    }

    /**
     * The full names of the project's source classes whose simple name begins with the simple name
     * of the type: the classes a value of that type may be made of.
     */
    public List<String> findMatches(String typeName) {
        // The part after the last dot, or the whole name if it has none: a.b.Foo gives Foo.
        String simpleName = typeName.substring(typeName.lastIndexOf('.') + 1);
        File root = getSourceRoot().getAbsoluteFile();
        List<String> matches = new ArrayList<>();
        for (File source : getFilesByKind(KIND_SOURCES)) {
            String fileName = source.getName();
            // A prefix test, so Foo also matches FooBar.java and FooImpl.java.
            if (fileName.endsWith(".java") && fileName.startsWith(simpleName)) {
                // Below the source root, the relative path gives the package: root /p/src and
                // /p/src/a/Foo.java give a/Foo.java, hence a.Foo. Outside the root, only the bare
                // class name is given.
                String path = source.toPath().startsWith(root.toPath())
                        ? root.toPath().relativize(source.toPath()).toString() : fileName;
                matches.add(path.substring(0, path.length() - ".java".length()).replace(File.separatorChar, '.'));
            }
        }
        return matches;
    }

    /** The name of the project: its file's name without the extension. */
    public String getName() {
        String name = projectFile.getName();
        // A file name without the extension is returned whole.
        return name.endsWith(EXTENSION) ? name.substring(0, name.length() - EXTENSION.length()) : name;
    }

    /** The text lists of projects show: the name, as ItemWrapper shows a project. */
    @Override
    public String toString() {
        return getName();
    }

    /** Whether a list of the project names the file or a folder holding it. */
    public boolean containsFile(File file) {
        File absolute = file.getAbsoluteFile();
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("files.")) {
                for (File listed : getFilesByKind(Integer.parseInt(key.substring("files.".length())))) {
                    // Path.startsWith compares whole name elements, so a listed folder /p/src
                    // covers /p/src/a/A.java but not /p/src2/A.java.
                    if (absolute.toPath().startsWith(listed.toPath())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Writes the project under another file name in the same directory and goes on under that name;
     * tells the user and returns false if it cannot be written.
     */
    public boolean saveAs(File file, Component parent) {
        File old = projectFile;
        // Switched before save, which writes to projectFile, and switched back if that fails.
        // Stored relative paths are not rewritten, so they now resolve against the new file's
        // directory.
        projectFile = file.getAbsoluteFile();
        String error = save();
        if (error != null) {
            projectFile = old;
            OptionDialog.showError(parent, error);
            return false;
        }
        return true;
    }

    /** The directory of the numbered setting, or the default one: the classes or the project directory. */
    public File getDirWithDefault(int key) {
        File dir = getDir(key);
        if (dir != null) {
            return dir;
        }
        // With the setting unset, DIR_CLASSES falls back through getClassesDir to the source root
        // or project directory. Every other key falls back to the project directory.
        return key == DIR_CLASSES ? getClassesDir() : getProjectDir();
    }

    /** The class files below the classes directory and the jar files the project lists. */
    public List<File> getClassAndJarFiles() {
        List<File> files = new ArrayList<>();
        // The filter passes directories so the walk can descend into them. With includeDirs false
        // they are not added themselves, and hidden files are skipped.
        collectFiles(getClassesDir(), false, false, files,
                f -> f.isDirectory() || f.getName().endsWith(".class") || f.getName().endsWith(".jar"), null);
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("files.")) {
                for (File listed : getFilesByKind(Integer.parseInt(key.substring("files.".length())))) {
                    // Listed jars are appended unless the walk already found them, compared by
                    // path.
                    if (listed.getName().endsWith(".jar") && !files.contains(listed)) {
                        files.add(listed);
                    }
                }
            }
        }
        return files;
    }

    /**
     * Lists a file among the sources.
     *
     * @param copy whether the file is first copied into the source root (the copy is listed)
     * @param save whether the project file is written at once
     */
    public void addFile(File file, boolean copy, boolean save) {
        File listed = file;
        if (copy) {
            // The copy goes straight into the source root under the same name, so the original's
            // sub-folders are not kept. If copying fails, the error is logged and nothing is
            // listed.
            listed = new File(getSourceRoot(), file.getName());
            String error = FileCopier.copyFile(file, listed, false);
            if (error != null) {
                ErrorLogger.log(error);
                return;
            }
        }
        // Listing marks the property changed. It reaches the file only when save is true, or on a
        // later save.
        addFiles(List.of(listed));
        if (save) {
            String error = save();
            if (error != null) {
                ErrorLogger.log(error);
            }
        }
    }

    /** Whether the file lies below the tests directory of the project. */
    public static boolean isTestFile(File file, Project project) {
        File tests = project == null ? null : project.getDir(DIR_TESTS);
        // False when there is no project or no tests setting. Otherwise this is a path prefix test
        // on whole name elements.
        return tests != null && file.getAbsoluteFile().toPath().startsWith(tests.getAbsoluteFile().toPath());
    }

    private static File canonical(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }

    /**
     * Adds the class files compiled from a Java source: those in the classes directory (at the source's
     * path below the source root) or, outside a project, beside the source.
     *
     * @param topLevelOnly leave out the class files of nested classes
     * @param includeMissing add the top-level class file even if it does not exist
     * @param filter the filter the class files must pass, or null
     */
    public static void collectClassFiles(File source, boolean topLevelOnly, boolean includeMissing,
            Collection<? super File> out, FileFilter filter, Project project) {
        String name = source.getName();
        if (!name.endsWith(".java")) {
            return;
        }
        String base = name.substring(0, name.length() - ".java".length());
        File dir = source.getAbsoluteFile().getParentFile();
        if (project != null) {
            // Trailing separators make the test match whole directories. With source root /p/src,
            // classes /p/bin and source /p/src/a/Foo.java, the result is /p/bin/a. A source
            // directly in the root gives the classes directory itself, and outside the root the
            // classes are looked for beside the source.
            String root = project.getSourceRoot().getAbsolutePath() + File.separator;
            String path = dir.getAbsolutePath() + File.separator;
            if (path.startsWith(root)) {
                dir = new File(project.getClassesDir(), path.substring(root.length()));
            }
        }
        File topLevel = new File(dir, base + ".class");
        // The top-level class is added if it exists or includeMissing is set, and only if the
        // filter passes it.
        if ((includeMissing || topLevel.isFile()) && (filter == null || filter.accept(topLevel))) {
            out.add(topLevel);
        }
        if (topLevelOnly) {
            return;
        }
        // Nested classes compile to files such as Foo$Inner.class or Foo$1.class beside Foo.class.
        // listFiles gives null when the directory does not exist.
        File[] nested = dir.listFiles((d, n) -> n.startsWith(base + "$") && n.endsWith(".class"));
        if (nested != null) {
            Arrays.sort(nested);
            for (File file : nested) {
                if (filter == null || filter.accept(file)) {
                    out.add(file);
                }
            }
        }
    }

    /** The state a tool keeps for a file of the project, or null if it kept none. */
    public solsavo.tool.ToolState loadToolState(String identifier, File file) {
        // Keys take the form tool.identifier.path.key, the path relative to the project directory
        // when it lies below it. For example, identifier x, file /p/src/A.java and project dir /p
        // give prefix tool.x.src/A.java., so the key tool.x.src/A.java.k becomes k.
        String prefix = toolStatePrefix(identifier, file);
        solsavo.tool.ToolState state = null;
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                // The state is made only on the first match, so a file with no keys gives null.
                if (state == null) {
                    state = new solsavo.tool.ToolState();
                }
                state.put(key.substring(prefix.length()), settings.getProperty(key));
            }
        }
        return state;
    }

    /** Keeps the state of a tool for a file of the project and writes the project file. */
    public void saveToolState(String identifier, File file, solsavo.tool.ToolState state) {
        String prefix = toolStatePrefix(identifier, file);
        // All earlier keys of this file are dropped first, from settings and changed alike, so
        // keys absent from the new state do not survive. The snapshot of names allows removing
        // while looping.
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                settings.remove(key);
                changed.remove(key);
            }
        }
        for (String key : state.keys()) {
            setProperty(prefix + key, state.get(key));
        }
        // Saving writes the whole project, including any other unsaved property.
        String error = save();
        if (error != null) {
            ErrorLogger.log(error);
        }
    }

    private String toolStatePrefix(String identifier, File file) {
        String path = file.getAbsolutePath();
        String dir = getProjectDir().getAbsolutePath() + File.separator;
        return "tool." + identifier + "." + (path.startsWith(dir) ? path.substring(dir.length()) : path) + ".";
    }

    /** The settings of the project as a form shows them; made from the project file on first use. */
    private FormModel settingsModel;

    /** The settings of the project: the numbered settings as fields, the "grid.row.column" ones as grid cells. */
    public FormModel getSettings() {
        if (settingsModel == null) {
            FormModel model = new FormModel();
            // Field i holds setting.i, and an absent setting gives null.
            for (int i = 0; i < FormModel.FIELD_COUNT; i++) {
                model.fieldValues[i] = getProperty("setting." + i);
            }
            for (int row = 0; row < FormModel.rowCount; row++) {
                for (int column = 0; column < FormModel.GRID_COLUMNS; column++) {
                    model.gridValues[row][column] = getProperty("grid." + row + "." + column);
                }
            }
            // The back link, and the identity test in find, tie a model to its project.
            model.project = this;
            model.contentSource = FormModel.getInstance();
            settingsModel = model;
        }
        return settingsModel;
    }

    /** The open project whose settings these are, or null. */
    public static Project find(FormModel settings) {
        for (Project project : getOpenProjects()) {
            // An identity comparison, so a project whose model was never built never matches.
            if (project.settingsModel == settings) {
                return project;
            }
        }
        return null;
    }

    /** Takes the values of the project's settings into the project file and writes it. */
    public void settingsChanged() {
        FormModel model = getSettings();
        for (int i = 0; i < FormModel.FIELD_COUNT; i++) {
            // Null values are skipped, as Properties cannot hold null, so a cleared field leaves
            // the stored value as it was.
            if (model.fieldValues[i] != null) {
                setProperty("setting." + i, model.fieldValues[i]);
            }
        }
        for (int row = 0; row < FormModel.rowCount; row++) {
            for (int column = 0; column < FormModel.GRID_COLUMNS; column++) {
                if (model.gridValues[row][column] != null) {
                    setProperty("grid." + row + "." + column, model.gridValues[row][column]);
                }
            }
        }
        String error = save();
        if (error != null) {
            ErrorLogger.log(error);
        }
    }
}
