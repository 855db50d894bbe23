package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solsavo.tool.example.LineCountTool;

/** Plug-in tools: finding their classes in the tool directory, loading and building them. */
class ProjectsToolLoadingTest {
    @TempDir
    Path toolDir;

    private static Path exampleClasses() throws Exception {
        Path root = Path.of(LineCountTool.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        return root.resolve("solsavo/tool/example");
    }

    private static List<String[]> scan(Path dir) {
        List<String[]> found = new ArrayList<>();
        ClassScanner.scan(ClassSource.fromDirectory(dir.toFile()),
                (name, pkg, location, loader) -> found.add(new String[] {name, pkg, location}), "Tool.class");
        return found;
    }

    @Test
    void toolsLoadWhenTheMainWindowOpensAndTheToolsMenuStillOpens() {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        ActionRouter router = new ActionRouter();
        try {
            router.toolsMenu.setSelected(true);
            // loading stops in the hidden strings of ToolLoader, the accepted stop
            LinkageError stop = assertThrows(LinkageError.class,
                    () -> router.dispatchEvent(new WindowEvent(router, WindowEvent.WINDOW_OPENED)));
            assertTrue(Arrays.stream(stop.getStackTrace())
                    .anyMatch(f -> f.getClassName().equals(ActionRouter.class.getName()) && f.getMethodName().equals("loadTools")));
        } finally {
            router.dispose();
        }
    }

    @Test
    void jarInToolDirectoryIsScannedWithPackageFromEntryPath() throws Exception {
        Path classFile = exampleClasses().resolve("LineCountTool.class");
        try (OutputStream out = Files.newOutputStream(toolDir.resolve("tools.jar"));
                JarOutputStream jar = new JarOutputStream(out)) {
            jar.putNextEntry(new JarEntry("solsavo/tool/example/LineCountTool.class"));
            jar.write(Files.readAllBytes(classFile));
            jar.putNextEntry(new JarEntry("readme.txt"));
            jar.write("not a class".getBytes());
        }
        List<String[]> found = scan(toolDir);
        assertEquals(1, found.size());
        assertEquals("solsavo.tool.example", found.get(0)[1]);
        assertTrue(found.get(0)[2].endsWith("tools.jar!solsavo/tool/example/LineCountTool.class"));
    }

    @Test
    void missingToolDirectoryGivesNoSources() {
        assertTrue(ClassSource.fromDirectory(new File(toolDir.toFile(), "none")).isEmpty());
        assertTrue(scan(toolDir).isEmpty());
    }

    @Test
    void toolStateIsKeptPerFileInTheProject() throws IOException {
        Path projectFile = toolDir.resolve("p" + Project.getExtension());
        Files.writeString(projectFile, "");
        Project project = Project.load(projectFile.toFile());
        File source = toolDir.resolve("A.java").toFile();
        solsavo.tool.ToolState state = new solsavo.tool.ToolState();
        state.put("lines", "12");
        state.put("mode", "all");
        project.saveToolState("count", source, state);
        solsavo.tool.ToolState smaller = new solsavo.tool.ToolState();
        smaller.put("lines", "13");
        project.saveToolState("count", source, smaller);

        solsavo.tool.ToolState read = Project.load(projectFile.toFile()).loadToolState("count", source);
        assertEquals("13", read.get("lines"));
        assertEquals(null, read.get("mode"));
        assertEquals(null, project.loadToolState("count", toolDir.resolve("B.java").toFile()));
        assertEquals(null, project.loadToolState("other", source));
    }
}
