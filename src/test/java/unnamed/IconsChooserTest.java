/*
 * Drives the file chooser without showing it: each helper call approves a preset name under a
 * temporary directory with a text filter selected, and records the action commands fired. Approval
 * runs the chooser's extension logic and writes the directory into DirectoryHistory, a static
 * record that later calls read back, so the tests here share it. Also covers the extension filter
 * and how a folder holding a project file gets the project icon.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IconsChooserTest {
    @TempDir
    Path tmp;

    private File approve(DialogType type, String name, List<String> commands) {
        // Each call builds a fresh chooser, so only DirectoryHistory carries over between
        // approvals.
        BaseFileChooser chooser = new BaseFileChooser(type, null, "title", tmp.toFile());
        ExtensionFileFilter2 filter = new ExtensionFileFilter2("txt", "Text");
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
        // Collects the command of every action event; a single approval fires exactly one
        // APPROVE_SELECTION.
        chooser.addActionListener(e -> commands.add(e.getActionCommand()));
        chooser.setSelectedFile(new File(tmp.toFile(), name));
        chooser.approveSelection();
        return chooser.getSelectedFile();
    }

    @Test
    void saveChooserAddsTheFilterExtensionAndRemembersTheDirectory() {
        List<String> commands = new ArrayList<>();
        // A save without an extension gets the selected filter's extension appended.
        assertEquals("notes.txt", approve(DialogType.SAVE, "notes", commands).getName());
        assertEquals(List.of(JFileChooser.APPROVE_SELECTION), commands);
        assertEquals(tmp.toFile(), DirectoryHistory.getLastDirectory());
        // An extension already present in another case is accepted as it stands, so no second one
        // is added; an open dialog never appends one.
        assertEquals("notes.TXT", approve(DialogType.SAVE, "notes.TXT", commands).getName());
        assertEquals("notes", approve(DialogType.OPEN, "notes", commands).getName());
    }

    @Test
    void extensionFilterTakesDirectoriesAndItsExtension() {
        ExtensionFileFilter2 filter = new ExtensionFileFilter2(".txt", "Text");
        // Directories always pass so they can be browsed. The leading dot given to the constructor
        // is tolerated and case is ignored, but the extension must end the name.
        assertTrue(filter.accept(tmp.toFile()));
        assertTrue(filter.accept(new File("a.TXT")));
        assertFalse(filter.accept(new File("a.txt.bak")));
    }

    @Test
    void lastDirectoryFallsBackToHomeOnceItIsGone() throws IOException {
        Path dir = Files.createDirectory(tmp.resolve("gone"));
        DirectoryHistory.record(dir.resolve("file.txt").toFile());
        // record keeps the parent directory of the given file, which need not exist itself.
        assertEquals(dir.toFile(), DirectoryHistory.getLastDirectory());
        Files.delete(dir);
        // Once that directory is deleted, the home directory from user.home is returned instead.
        assertEquals(new File(System.getProperty("user.home")), DirectoryHistory.getLastDirectory());
    }

    @Test
    void projectFilesAndFoldersShowTheProjectFigure() throws IOException {
        Path folder = Files.createDirectory(tmp.resolve("demo"));
        // A folder holding a project file with the folder's own name is eligible; the empty folder
        // beside it is not.
        Files.createFile(folder.resolve("demo" + Project.getExtension()));
        Path other = Files.createDirectory(tmp.resolve("other"));
        assertTrue(Project.isProjectFile(folder.resolve("demo" + Project.getExtension()).toFile()));
        assertTrue(Project.isEligible(folder.toFile()));
        assertFalse(Project.isEligible(other.toFile()));
        assertTrue(FileIconProvider.iconFor(folder.toFile(), 20) instanceof ProjectIcon);
        // The icon is built at the requested size of 20 pixels.
        assertEquals(20, FileIconProvider.iconFor(folder.toFile(), 20).getIconWidth());
        assertFalse(FileIconProvider.iconFor(other.toFile(), 20) instanceof ProjectIcon);
    }
}
