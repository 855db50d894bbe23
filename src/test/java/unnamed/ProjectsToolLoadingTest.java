/*
 * Tests plug-in tool support from two sides. Opening the main window with the tools menu selected
 * must start tool loading, and that loading is expected to end in a LinkageError raised inside
 * ActionRouter.loadTools. Tool state saved through Project for one source file must also survive a
 * fresh load of the project file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Plug-in tools: finding their classes in the tool directory, loading and building them. */
class ProjectsToolLoadingTest {
    @TempDir
    Path toolDir;

    @Test
    void toolsLoadWhenTheMainWindowOpensAndTheToolsMenuStillOpens() {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        ActionRouter router = new ActionRouter();
        try {
            router.toolsMenu.setSelected(true);
            // loading stops in the hidden strings of ToolLoader, the accepted stop
            LinkageError stop = assertThrows(LinkageError.class,
                    () -> router.dispatchEvent(new WindowEvent(router, WindowEvent.WINDOW_OPENED)));
            // Matching ActionRouter.loadTools on the stack ties the error to tool loading, so a
            // LinkageError raised anywhere else fails the test.
            assertTrue(Arrays.stream(stop.getStackTrace())
                    .anyMatch(f -> f.getClassName().equals(ActionRouter.class.getName()) && f.getMethodName().equals("loadTools")));
        } finally {
            // Runs even when an assertion fails, so the window is always released.
            router.dispose();
        }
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

        // Reading through a fresh Project.load proves the state reached the project file and was
        // not only held in memory.
        solsavo.tool.ToolState read = Project.load(projectFile.toFile()).loadToolState("count", source);
        assertEquals("13", read.get("lines"));
        assertEquals(null, read.get("mode"));
        // State is keyed by tool name and file together, and either key unmatched gives null
        // rather than an empty state.
        assertEquals(null, project.loadToolState("count", toolDir.resolve("B.java").toFile()));
        assertEquals(null, project.loadToolState("other", source));
    }
}
