package solsavo.tool.example;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

import solsavo.AutosizedIcon;
import solsavo.FileData;
import solsavo.Tool;
import solsavo.tool.ActionContext;
import solsavo.tool.Conditions;
import solsavo.tool.Highlightable;
import solsavo.tool.ToolAction;
import solsavo.tool.ToolCreateData;
import solsavo.tool.URTextArea;

/**
 * An example plug-in tool: its menu counts the lines of the active file or of
 * all files of the open project and lists them in a window. Put its class files
 * under the program's tool directory (keeping the package directories) and its
 * menu shows up in the main window.
 */
public class LineCountTool implements Tool {
    private final ToolCreateData services;
    private final CountAction[] actions;
    private JDialog window;

    public LineCountTool(ToolCreateData services) {
        this.services = services;
        actions = new CountAction[] {new CountAction("Count Lines of Active File", false),
                new CountAction("Count Lines of Project", true)};
    }

    @Override
    public String getMenuName() {
        return "Line Count";
    }

    @Override
    public ToolAction[] getToolActions() {
        return actions;
    }

    @Override
    public String getDataId() {
        return "example.linecount";
    }

    @Override
    public String getClasspath() {
        return null;
    }

    @Override
    public void closeWindows() {
        if (window != null) {
            window.dispose();
            window = null;
        }
    }

    @Override
    public void applyConditions(Conditions conditions) {
        for (CountAction action : actions) {
            action.visible = action.project ? conditions.isInProject() : conditions.getActiveFile() != null;
        }
    }

    @Override
    public void unload() {
        closeWindows();
    }

    /** One line a file with its line count, then the total. */
    static String countLines(List<FileData> files, Charset charset) {
        StringBuilder sb = new StringBuilder();
        long total = 0;
        for (FileData file : files) {
            sb.append(file.getFile().getPath()).append(": ");
            try (Stream<String> lines = Files.lines(file.getFile().toPath(), charset)) {
                long count = lines.count();
                total += count;
                sb.append(count).append('\n');
            } catch (IOException | UncheckedIOException ex) {
                sb.append("not readable (").append(ex.getMessage()).append(")\n");
            }
        }
        return sb.append("Total: ").append(total).append(" lines in ").append(files.size()).append(" files").toString();
    }

    private final class CountAction implements ToolAction {
        private final String name;
        final boolean project;
        boolean visible;

        CountAction(String name, boolean project) {
            this.name = name;
            this.project = project;
        }

        @Override
        public String getMenuName() {
            return name;
        }

        @Override
        public void execute(ActionContext context, Highlightable highlightable) {
            List<FileData> files = project ? context.getProjectFiles()
                    : context.getActiveFile() == null ? null : List.of(context.getActiveFile());
            if (files == null || files.isEmpty()) {
                services.showError(context.getDialogParent(), name, "There is no file to count.");
                return;
            }
            closeWindows();
            window = new JDialog(context.getDialogParent(), name + " - " + context.getTitle(), false);
            window.add(new JScrollPane(new URTextArea(countLines(files, context.getCharset()), name)));
            window.setSize(500, 300);
            window.setLocationRelativeTo(context.getDialogParent());
            window.setVisible(true);
        }

        @Override
        public boolean hasFlag(Flag flag) {
            return false;
        }

        @Override
        public AutosizedIcon getToolbarIcon() {
            return null;
        }

        @Override
        public String getToolbarLabel() {
            return name;
        }

        @Override
        public String getToolbarHint() {
            return name;
        }

        @Override
        public boolean showMenuItem() {
            return visible;
        }

        @Override
        public boolean showToolbarItem() {
            return false;
        }
    }
}
