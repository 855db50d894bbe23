/*
 * Tests the Project model and the helpers around it. A project file holds key=value settings, with
 * paths stored relative to that file, and refresh rereads the file. collectFiles walks a source
 * tree, and PostExecRefresher passes run results on while rereading open projects. The remaining
 * cases cover ZipExtractor, RunCommands.search writing hits into an attached output area, and
 * LruCache eviction.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solsavo.tool.PostExecData;

class RunProjectTest {
    @TempDir
    Path dir;

    /**
     * Every project file sits in the temporary directory, so relative settings resolve against
     * dir.
     */
    private Project project(String content) throws IOException {
        Path file = dir.resolve("p" + Project.getExtension());
        Files.writeString(file, content);
        return Project.load(file.toFile());
    }

    @Test
    void projectKeepsSettingsAndFilesRelativeToItsFile() throws IOException {
        // The assertions below read setting.94 as the source root and setting.95 as the classes
        // directory, both resolved against the project file's folder.
        Project p = project("setting.94=src\nsetting.95=out\nname=demo\n");
        assertEquals(dir.resolve("src").toFile(), p.getSourceRoot());
        assertEquals(dir.resolve("out").toFile(), p.getClassesDir());
        assertNull(p.findFile(97));
        p.addFiles(List.of(dir.resolve("src/A.java").toFile(), new File("/elsewhere/B.java")));
        p.setProperty("name", "changed");
        assertNull(p.save());
        Project again = Project.load(p.getProjectFile());
        assertEquals("changed", again.getProperty("name"));
        // The file inside the project folder and the one outside both come back as the same File
        // objects after saving and reloading.
        assertEquals(Set.of(dir.resolve("src/A.java").toFile(), new File("/elsewhere/B.java")),
                again.getFilesByKind(Project.KIND_SOURCES));
        // File entries are numbered from files.1, and a file under the project folder is stored by
        // its relative path.
        assertTrue(again.getProperty("files.1").startsWith("src" + File.separator + "A.java"));
        again.removeFiles(List.of(new File("/elsewhere/B.java")));
        assertEquals(Set.of(dir.resolve("src/A.java").toFile()), again.getFilesByKind(Project.KIND_SOURCES));
        // Loading a project file that does not exist gives null rather than an exception.
        assertNull(Project.load(dir.resolve("missing.svp").toFile()));
    }

    @Test
    void refreshReadsTheFileAgainAndKeepsChangesOnlyWhenAsked() throws IOException {
        Project p = project("a=1\nb=1\n");
        p.setProperty("b", "mine");
        Files.writeString(p.getProjectFile().toPath(), "a=2\nb=2\n");
        // With the third flag true, the local edit to b survives while a takes the file's new
        // value; the next call passes false, and b is overwritten too.
        p.refresh(true, true, true, false);
        assertEquals("2", p.getProperty("a"));
        assertEquals("mine", p.getProperty("b"));
        p.refresh(true, true, false, false);
        assertEquals("2", p.getProperty("b"));
        p.setProperty("files.1", "gone.java");
        // files.1 names gone.java, which does not exist, and with the last flag true refresh drops
        // that entry.
        p.refresh(false, true, true, true);
        assertTrue(p.getFilesByKind(1).isEmpty(), "files that no longer exist are dropped");
    }

    @Test
    void collectingSkipsHiddenFilesAndTheClassesDirectory() throws IOException {
        for (String f : new String[] {"src/a/A.java", "src/.hidden/H.java", "src/out/C.java", "src/r.txt"}) {
            Files.createDirectories(dir.resolve(f).getParent());
            Files.writeString(dir.resolve(f), "");
        }
        // The classes directory is placed inside the tree at src/out, so only A.java may be found:
        // .hidden, src/out and r.txt are all left out.
        Project p = project("setting.95=src/out\n");
        List<File> found = new ArrayList<>();
        Project.collectFiles(dir.resolve("src").toFile(), false, false, found, new FileFilter2(), p);
        assertEquals(List.of(dir.resolve("src/a/A.java").toFile()), found);
    }

    @Test
    void refresherPassesOnAndRereadsOpenProjects() throws IOException {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        // ActionRouter.getInstance returns a shared instance, and a new one is made only if no
        // earlier test created it.
        if (ActionRouter.getInstance() == null) {
            new ActionRouter();
        }
        Project p = project("x=1\n");
        p.open();
        try {
            Files.writeString(p.getProjectFile().toPath(), "x=2\n");
            // The later modification time marks the file as changed, so the refresher rereads it
            // and x becomes 2.
            assertTrue(p.getProjectFile().setLastModified(p.getProjectFile().lastModified() + 5000));
            List<PostExecData> passed = new ArrayList<>();
            PostExecData data = new PostExecData(false, false, 0);
            // The refresher hands the same PostExecData object on to the next consumer, here
            // passed::add.
            new PostExecRefresher(passed::add, null).postExec(data);
            assertEquals(List.of(data), passed);
            assertEquals("2", p.getProperty("x"));
        } finally {
            p.close();
        }
        assertFalse(Project.isOpen(p));
    }

    @Test
    void zipEntriesStayInsideTheTargetAndExistingFilesAreKept() throws IOException {
        Path zip = dir.resolve("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            // The entry ../evil.txt points outside the target and keep.txt already exists there,
            // so only d/new.txt gets written.
            for (String name : new String[] {"d/new.txt", "../evil.txt", "keep.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        Path target = Files.createDirectories(dir.resolve("t"));
        Files.writeString(target.resolve("keep.txt"), "old");
        String summary;
        try (ZipFile file = new ZipFile(zip.toFile())) {
            // With these arguments the summary reports one written file and two skipped entries.
            summary = ZipExtractor.extract(file, target.toFile(), false, null, false);
        }
        assertEquals("d/new.txt", Files.readString(target.resolve("d/new.txt")));
        assertEquals("old", Files.readString(target.resolve("keep.txt")));
        assertFalse(Files.exists(dir.resolve("evil.txt")));
        assertTrue(summary.startsWith("1 file(s)") && summary.endsWith("2 skipped"), summary);
    }

    @Test
    void searchListsMatchingLinesAsFileLocations() throws IOException {
        Path a = dir.resolve("a.txt");
        Files.writeString(a, "foo\nfood\nFOO bar\n");
        EditorComponent area = new EditorComponent((ViewTarget) null, false, false, false, true, "out");
        BuildUtils.attach(area);
        try {
            // With these flags FOO counts but food does not, giving 2 hits, each written to the
            // area as path:line: text.
            assertEquals(2, RunCommands.search(List.of(a.toFile()), "foo", false, true, true, -1));
            assertEquals(a + ":1: foo", area.getLine(0));
            assertEquals(a + ":3: FOO bar", area.getLine(1));
            assertEquals(1, RunCommands.search(List.of(a.toFile()), "foo", true, false, true, 1));
        } finally {
            BuildUtils.attach(null);
        }
    }

    @Test
    void cacheDropsTheEntryUsedLongestAgo() {
        // Reading a after b was put makes b the entry used longest ago, so adding c evicts b while
        // a stays.
        LruCache<String, Integer> cache = new LruCache<>(4, 2);
        cache.put("a", 1);
        cache.put("b", 2);
        cache.get("a");
        cache.put("c", 3);
        assertNull(cache.get("b"));
        assertEquals(1, cache.get("a"));
    }
}
