/*
 * Acts as both the tool and its only action, so one object answers the menu, the visibility test
 * and the command. Applying conditions records whether an editor is active, and the menu item
 * shows only then. Running it reads the active file in the project's charset, counts its lines and
 * reports the count or the error through the services passed to the constructor.
 */
package solsavo.tool.example;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.stream.Stream;

import solsavo.AutosizedIcon;
import solsavo.Tool;
import solsavo.tool.ActionContext;
import solsavo.tool.Conditions;
import solsavo.tool.Highlightable;
import solsavo.tool.ToolAction;
import solsavo.tool.ToolCreateData;

/**
 * An example plug-in tool with one action, which counts the lines of the active file. Put its class file
 * under the program's tool directory (keeping the package directories) and its menu shows up in the main window.
 */
public class LineCountTool implements Tool, ToolAction {
    private final ToolCreateData services;
    private boolean visible;

    public LineCountTool(ToolCreateData services) {
        this.services = services;
    }

    @Override
    public String getMenuName() {
        return "Count Lines";
    }

    @Override
    public ToolAction[] getToolActions() {
        // A new one-element array on each call, holding this object.
        return new ToolAction[] {this};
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
    }

    @Override
    public void applyConditions(Conditions conditions) {
        // execute reads the active file without a null check, relying on the item being hidden
        // when no file is active.
        visible = conditions.getActiveFile() != null;
    }

    @Override
    public void unload() {
    }

    @Override
    public void execute(ActionContext context, Highlightable highlightable) {
        File file = context.getActiveFile().getFile();
        // The stream reads lazily, so a decoding error can surface during count as
        // UncheckedIOException, hence both catches; the stream is closed either way. A file of
        // three lines gives "A.java: 3 lines".
        try (Stream<String> lines = Files.lines(file.toPath(), context.getCharset())) {
            services.showMessage(context.getDialogParent(), getMenuName(), file.getName() + ": " + lines.count() + " lines");
        } catch (IOException | UncheckedIOException e) {
            services.showError(context.getDialogParent(), getMenuName(), file + ": " + e.getMessage());
        }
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
        return getMenuName();
    }

    @Override
    public String getToolbarHint() {
        return getMenuName();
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
