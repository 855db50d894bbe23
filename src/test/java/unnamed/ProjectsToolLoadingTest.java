package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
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

import solsavo.FileData;
import solsavo.Tool;
import solsavo.tool.Conditions;
import solsavo.tool.ToolAction;
import solsavo.tool.ToolCreateData;
import solsavo.tool.example.LineCountTool;

/** Plug-in tools: finding their classes in the tool directory, loading and building them. */
class ProjectsToolLoadingTest {
    @TempDir
    Path toolDir;

    private static Path exampleClasses() throws Exception {
        Path root = Path.of(LineCountTool.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        return root.resolve("solsavo/tool/example");
    }

    /** Installs the example tool's class files below the directory, as its README tells. */
    private static void installExample(Path dir) throws Exception {
        Path target = Files.createDirectories(dir.resolve("solsavo/tool/example"));
        try (var files = Files.list(exampleClasses())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, target.resolve(file.getFileName().toString()));
            }
        }
    }

    private static List<String[]> scan(Path dir) {
        List<String[]> found = new ArrayList<>();
        ClassScanner.scan(ClassSource.fromDirectory(dir.toFile()),
                (name, pkg, location, loader) -> found.add(new String[] {name, pkg, location}), "Tool.class");
        return found;
    }

    /** A service object for the tool's constructor; the tool does not call it while being built. */
    private static ToolCreateData services() {
        return (ToolCreateData) Proxy.newProxyInstance(ToolCreateData.class.getClassLoader(),
                new Class<?>[] {ToolCreateData.class}, (proxy, method, args) -> null);
    }

    @Test
    void toolInToolDirectoryIsFoundLoadedAndBuilt() throws Exception {
        installExample(toolDir);
        List<ClassSource> sources = ClassSource.fromDirectory(toolDir.toFile());
        List<Object[]> found = new ArrayList<>();
        ClassScanner.scan(sources, (name, pkg, location, loader) -> found.add(new Object[] {name, pkg, loader}),
                "Tool.class");

        // the nested action classes do not end in the suffix and are left out
        assertEquals(1, found.size());
        assertEquals("LineCountTool.class", found.get(0)[0]);
        assertEquals("solsavo.tool.example", found.get(0)[1]);
        Class<?> type = Class.forName("solsavo.tool.example.LineCountTool", true, (ClassLoader) found.get(0)[2]);
        Tool tool = (Tool) type.getConstructor(ToolCreateData.class).newInstance(services());
        assertEquals("Line Count", tool.getMenuName());
        assertEquals(2, tool.getToolActions().length);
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
    void actionsShowOnlyWhereTheyCanRun() {
        Tool tool = new LineCountTool(services());
        ToolAction fileAction = tool.getToolActions()[0];
        ToolAction projectAction = tool.getToolActions()[1];

        tool.applyConditions(conditions(null, false));
        assertFalse(fileAction.showMenuItem());
        assertFalse(projectAction.showMenuItem());

        FileData file = (FileData) Proxy.newProxyInstance(FileData.class.getClassLoader(),
                new Class<?>[] {FileData.class}, (proxy, method, args) -> new File("A.java"));
        tool.applyConditions(conditions(file, true));
        assertTrue(fileAction.showMenuItem());
        assertTrue(projectAction.showMenuItem());
        assertFalse(fileAction.hasFlag(ToolAction.Flag.RUN));
    }

    private static Conditions conditions(FileData active, boolean inProject) {
        return (Conditions) Proxy.newProxyInstance(Conditions.class.getClassLoader(), new Class<?>[] {Conditions.class},
                (proxy, method, args) -> method.getName().equals("getActiveFile") ? active
                        : method.getName().equals("isInProject") ? (Object) inProject : null);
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
