/*
 * Exercises Project through real files in a temporary directory: creating, loading and opening,
 * resolving configured directories, tracking which projects list a file, removing files and saving
 * under a new name. It also covers locating class files, writing settings back to the project
 * file, comparing file dates and finding a source's package root. Opening registers a project in a
 * shared open list that forFile, find and findContaining search, so each test closes every open
 * project afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Projects as the new-project wizard, renaming, deleting and the tools use them. */
class ProjectsProjectTest {
    @TempDir
    Path dir;

    @AfterEach
    void closeProjects() {
        Project.getOpenProjects().forEach(Project::close);
    }

    private Project createAndOpen(String name, OptionValue... options) {
        // The project file sits directly in the temporary directory, so directory options resolve
        // relative to it.
        File file = dir.resolve(name + Project.getExtension()).toFile();
        // create writes the file with the given options and reports success; load then reads it
        // back and open registers it.
        assertTrue(Project.create(file, null, false, List.of(options)));
        Project project = Project.load(file);
        project.open();
        return project;
    }

    @Test
    void newProjectMakesItsFoldersAndIsFoundWhenOpen() {
        // Each option pairs a setting number with its value, and creating the project also makes
        // the named folders.
        Project project = createAndOpen("demo", new OptionValue(94, "src"), new OptionValue(99, "test"),
                new OptionValue(102, "Main"));
        assertTrue(dir.resolve("src").toFile().isDirectory());
        assertTrue(dir.resolve("test").toFile().isDirectory());
        assertEquals(dir.resolve("src").toFile(), project.getDir(94));
        // Option values are stored under the key setting. followed by their number.
        assertEquals("Main", project.getProperty("setting.102"));
        assertEquals("demo", project.getName());
        assertSame(project, Project.forFile(dir.resolve("demo" + Project.getExtension()).toFile()));
        // unset directories fall back on the classes (= source) directory or the project's directory
        assertEquals(dir.resolve("src").toFile(), project.getDirWithDefault(95));
        assertEquals(dir.toFile(), project.getDirWithDefault(97));
        // A file counts as a test file when it lies under the project's test folder, whether or
        // not it exists.
        assertTrue(Project.isTestFile(dir.resolve("test/a/T.java").toFile(), project));
        assertFalse(Project.isTestFile(dir.resolve("src/a/A.java").toFile(), project));
    }

    @Test
    void projectsListingAFileOrItsFolderContainIt() {
        Project withFolder = createAndOpen("one");
        Project withFile = createAndOpen("two");
        Project other = createAndOpen("three");
        File source = dir.resolve("lib/a/A.java").toFile();
        withFolder.addFiles(List.of(dir.resolve("lib").toFile()));
        withFile.addFiles(List.of(source));
        // The name library only shares a prefix with lib, so the third project must not count as
        // containing the file.
        other.addFiles(List.of(dir.resolve("library").toFile()));

        List<Project> containing = Project.findContaining(source);
        // Both the project listing the parent folder and the one listing the file itself are
        // found.
        assertEquals(List.of(withFolder, withFile), containing);
        withFile.removeFiles(List.of(source));
        assertEquals(List.of(withFolder), Project.findContaining(source));
    }

    @Test
    void deleteFilesTakesTheFilesOutOfTheirProject() {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        Project project = createAndOpen("d");
        File source = dir.resolve("A.java").toFile();
        project.addFiles(List.of(source, dir.resolve("B.java").toFile()));
        // A null result from save means no error occurred.
        assertNull(project.save());
        new ProjectEventListener(new ActionRouter(), new boolean[1]).removeFromProject(project, List.of(source));
        // Only the removed file leaves the source list; the other file stays.
        assertEquals(List.of(dir.resolve("B.java").toFile()), new ArrayList<>(project.getFilesByKind(Project.KIND_SOURCES)));
    }

    @Test
    void renamedProjectGoesOnUnderItsNewFile() throws IOException {
        Project project = createAndOpen("old", new OptionValue(94, "src"));
        File renamed = dir.resolve("new" + Project.getExtension()).toFile();
        // saveAs moves the open project to the new file and renames it, while the old file stays
        // on disk.
        assertTrue(project.saveAs(renamed, null));
        assertEquals("new", project.getName());
        assertSame(project, Project.forFile(renamed));
        // The new file carries the settings of the old one.
        assertEquals("src", Project.load(renamed).getProperty("setting.94"));
        assertTrue(Files.exists(dir.resolve("old" + Project.getExtension())));
    }

    @Test
    void classFilesOfASourceAreFoundInTheClassesFolder() throws IOException {
        Project project = createAndOpen("c", new OptionValue(94, "src"), new OptionValue(95, "bin"));
        File source = dir.resolve("src/a/Foo.java").toFile();
        Path bin = Files.createDirectories(dir.resolve("bin/a"));
        for (String name : new String[] {"Foo.class", "Foo$1.class", "Foo$Inner.class", "FooBar.class"}) {
            Files.createFile(bin.resolve(name));
        }

        List<File> all = new ArrayList<>();
        // The second argument asks for the top-level class only and the third for paths even when
        // no class file exists. Nested names beginning with Foo$ are included, but FooBar, which
        // merely starts with Foo, is not.
        Project.collectClassFiles(source, false, false, all, null, project);
        assertEquals(List.of(bin.resolve("Foo.class").toFile(), bin.resolve("Foo$1.class").toFile(),
                bin.resolve("Foo$Inner.class").toFile()), all);

        List<File> top = new ArrayList<>();
        Project.collectClassFiles(source, true, false, top, null, project);
        assertEquals(List.of(bin.resolve("Foo.class").toFile()), top);

        List<File> missing = new ArrayList<>();
        Project.collectClassFiles(dir.resolve("src/a/Gone.java").toFile(), true, false, missing, null, project);
        assertTrue(missing.isEmpty());
        // With the third flag set, the expected Gone.class path is added even though the file is
        // missing.
        Project.collectClassFiles(dir.resolve("src/a/Gone.java").toFile(), true, true, missing, null, project);
        assertEquals(List.of(bin.resolve("Gone.class").toFile()), missing);

        // outside a project the class files lie beside the source
        List<File> beside = new ArrayList<>();
        // Here the source is named inside bin itself, so Foo.class is found in that same folder.
        Project.collectClassFiles(bin.resolve("Foo.java").toFile(), true, false, beside, null, null);
        assertEquals(List.of(bin.resolve("Foo.class").toFile()), beside);
    }

    @Test
    void settingOfTheNewProjectWizardIsWrittenToTheProjectFile() {
        Project project = createAndOpen("s");
        FormModel settings = project.getSettings();
        // set writes straight through to the project file, as the later load shows without any
        // save call.
        settings.set(3, 41, "value");
        assertSame(project, Project.find(settings));
        // The global settings instance belongs to no project, so find returns null.
        assertNull(Project.find(FormModel.getInstance()));
        Project reread = Project.load(project.getProjectFile());
        // Grid values are stored under grid. followed by both indexes.
        assertEquals("value", reread.getProperty("grid.3.41"));
        assertEquals("value", reread.getSettings().gridValues[3][41]);
    }

    @Test
    void dateCheckPassesOnlyWhenTargetsAreNotOlderThanSources() throws IOException {
        File source = Files.writeString(dir.resolve("A.java"), "class A {}").toFile();
        File target = Files.writeString(dir.resolve("A.txt"), "x").toFile();
        // The two timestamps are one second apart, with the target after the source.
        source.setLastModified(1_000_000_000_000L);
        target.setLastModified(1_000_000_001_000L);
        // A target newer than its source passes; moving it before the source makes the check fail.
        assertTrue(BuildUtils.checkDates(null, "t", false, List.of(source), List.of(target), null, true, false, false,
                false));
        target.setLastModified(999_000_000_000L);
        assertFalse(BuildUtils.checkDates(null, "t", false, List.of(source), List.of(target), null, true, false, false,
                false));
        // with the class files counted, the missing A.class is out of date
        target.setLastModified(1_000_000_001_000L);
        // The flag that counts class files is the eighth argument.
        assertFalse(BuildUtils.checkDates(null, "t", false, List.of(source), List.of(target), null, true, true, false,
                false));
    }

    @Test
    void sourceRootIsTheFolderAboveThePackageFolders() throws IOException {
        Path pkg = Files.createDirectories(dir.resolve("root/org/demo"));
        File source = Files.writeString(pkg.resolve("A.java"),
                "/* package wrong; */\n// package other;\npackage org . demo;\nclass A {}").toFile();
        assertEquals("org.demo", ProjectFileLocator.findPackage(source, StandardCharsets.UTF_8));
        // The root is the source's folder with one level removed per package part: root/org/demo
        // less org and demo.
        assertEquals(dir.resolve("root").toString(), ProjectFileLocator.findPackageRoot(source, StandardCharsets.UTF_8));

        File misplaced = Files.writeString(dir.resolve("root/B.java"), "package org.demo;").toFile();
        // When the folders do not match the declared package, there is no root.
        assertNull(ProjectFileLocator.findPackageRoot(misplaced, StandardCharsets.UTF_8));
        File plain = Files.writeString(dir.resolve("C.java"), "class C {}").toFile();
        // A source with no package has the empty package and its own folder as root.
        assertEquals("", ProjectFileLocator.findPackage(plain, StandardCharsets.UTF_8));
        assertEquals(dir.toString(), ProjectFileLocator.findPackageRoot(plain, StandardCharsets.UTF_8));
        // A missing file gives null for the package rather than an exception.
        assertNull(ProjectFileLocator.findPackage(dir.resolve("none.java").toFile(), StandardCharsets.UTF_8));
    }
}
