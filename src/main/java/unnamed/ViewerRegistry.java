/*
 * Chooses viewers for debugged values and opens them. open posts a task to the session, where the
 * viewer is picked. For STRUCTURE it searches the imported configurations for the value's class;
 * otherwise it asks the candidate viewers for their priority. The chosen viewer opens on the
 * event-dispatch thread in a ViewerInitDataImpl, together with the settings last saved for the
 * same command and expression and a callback that saves them again. The two static maps are read
 * and written only inside synchronized methods.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import solsavo.Viewer;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerRoot;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.gui.TreeViewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.presentation.GenericLinkedView;
import solsavo.viewer.text.StringListView;
import solsavo.viewer.text.TextAreaView;

/**
 * Makes the viewer for a value and opens it in a window of its own: the details tree, the value's text (or, for
 * an array, its elements page by page), or a structure view imported from an XML configuration for the value's
 * class. It keeps the imported configurations and, per command and expression, the settings of the last
 * viewer.
 */
public final class ViewerRegistry {
    /** The view commands of the value tree. */
    public enum Command {
        /** The value's members as a tree. */
        DETAILS,
        /** The value drawn by the structure view configured for its class. */
        STRUCTURE,
        /** The value's text, or an array's elements. */
        VALUE
    }

    /**
     * Keyed by file in import order. Importing a file again replaces its configuration but keeps
     * its place in the search order.
     */
    private static final Map<File, ViewConfig> configs = new LinkedHashMap<>();
    /**
     * Saved viewer settings, keyed by command name and expression, for example VALUE:list.
     */
    private static final Map<String, Element> settings = new HashMap<>();

    private ViewerRegistry() {
    }

    /** Adds the structure views of config, in place of those imported before from the same file. */
    public static synchronized void addConfig(File file, ViewConfig config) {
        configs.put(file, config);
    }

    /** The first structure configured for a class that the value is an instance of, with that class; or null. */
    static synchronized Map.Entry<String, GenericLinkedView.StructureType> findStructure(Value value,
            DebugContext context) {
        // Configurations are searched in import order, and types in their listed order. Only types
        // that have a name and at least one structure qualify, and only the first structure is
        // used.
        for (ViewConfig config : configs.values()) {
            for (ViewType type : config.getTypes()) {
                if (type.name != null && !type.structures.isEmpty() && value.isInstanceOf(context, type.name)) {
                    return Map.entry(type.name, type.structures.get(0));
                }
            }
        }
        return null;
    }

    /**
     * Opens the viewer the command asks for on a value of the stopped program, in a window over parent. The
     * viewer is chosen in the session (it needs the value's class), then opened on the event-dispatch thread.
     *
     * @param declaredType the declared type of the expression, or null to use the value's own type
     * @param expression the expression whose value it is, shown as the viewer's title
     * @param scope the code scope in which the expression is valid, or null
     * @param needParen whether the expression must be parenthesized before a member access is appended
     */
    public static void open(Command command, Scheduler scheduler, Value value, Type declaredType, String expression,
            Scope scope, boolean needParen, Component parent) {
        scheduler.postTask(context -> {
            ViewerCreateData createData = new ViewerCreateData(true, true);
            Viewer viewer = null;
            String title = null;
            String problem = null;
            if (command == Command.STRUCTURE) {
                // This needs the session context because the instance test reads the value's
                // class.
                Map.Entry<String, GenericLinkedView.StructureType> found = findStructure(value, context);
                if (found == null) {
                    problem = "No structure view is configured for the class of " + expression
                            + ". Import one with Debug > Import Structure Views.";
                } else {
                    viewer = GenericLinkedView.createView(createData, found.getValue(), found.getKey());
                    title = found.getKey();
                }
            } else {
                // For VALUE the element list is offered first and the text view second; choose
                // keeps the earlier one when priorities are equal.
                List<ViewerRoot> candidates = new ArrayList<>();
                if (command == Command.DETAILS) {
                    candidates.add(new DetailsViewer(createData));
                } else {
                    candidates.add(new ElementListViewer(createData));
                    candidates.add(new ValueTextViewer());
                }
                ViewerRoot best = choose(candidates, new ViewerPriorityData(value));
                if (best == null) {
                    // Example: a DETAILS request on a value that is not an object gets priority -1
                    // from its only candidate, so it ends here.
                    problem = "The value of " + expression + " has no " + command.name().toLowerCase() + " to show.";
                } else {
                    viewer = best;
                    title = best.getViewName();
                }
            }
            Viewer chosen = viewer;
            // The heading is built even when no viewer was found, but it is used only on success.
            String heading = title + ": " + expression;
            String message = problem;
            SwingUtilities.invokeLater(() -> {
                if (chosen == null) {
                    OptionDialog.showError(parent, message);
                    return;
                }
                // Settings are kept per command and expression, so the same expression opened with
                // another command has separate settings.
                String key = command + ":" + expression;
                ViewerInitDataImpl host = new ViewerInitDataImpl(scheduler, value, declaredType, expression, scope,
                        needParen, command != Command.DETAILS, heading, parent, v -> keepSettings(key, v));
                host.open(chosen, savedSettings(key));
            });
            return true;
        });
    }

    /** The viewer of highest priority for the value, or null when none has a priority of 0 or more. */
    static ViewerRoot choose(List<ViewerRoot> candidates, ViewerPriorityData data) {
        ViewerRoot best = null;
        // Starting at -1 with a strict comparison rejects negative priorities and keeps the first
        // of equal ones. An array value gets 2 from the element list and 1 from the text view, so
        // the list wins; a non-array gets -1 and 1, so the text view wins.
        int bestPriority = -1;
        for (ViewerRoot candidate : candidates) {
            int priority = candidate.getPriority(data);
            if (priority > bestPriority) {
                best = candidate;
                bestPriority = priority;
            }
        }
        return best;
    }

    private static synchronized Element savedSettings(String key) {
        return settings.get(key);
    }

    /** Keeps the viewer's settings for the next viewer of the same command and expression. */
    private static synchronized void keepSettings(String key, Viewer viewer) {
        try {
            // A new document is made for each save, so every stored element stands on its own.
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element element = document.createElement("viewer");
            // When toXML reports nothing to save, the old entry is dropped, so the next viewer
            // opens without saved settings.
            if (viewer.toXML(document, element)) {
                settings.put(key, element);
            } else {
                settings.remove(key);
            }
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The members of an object or array as a tree. */
    static final class DetailsViewer extends TreeViewer {
        DetailsViewer(ViewerCreateData data) {
            super(data);
        }

        @Override
        public int getPriority(ViewerPriorityData data) {
            return data.getValue().isObject() ? 1 : -1;
        }

        @Override
        public String getViewName() {
            return "Details";
        }
    }

    /** The elements of an array, one a line, read a page at a time. */
    static final class ElementListViewer extends StringListView {
        ElementListViewer(ViewerCreateData data) {
            super(data);
        }

        @Override
        public int update(ViewerValueData vData, ViewerUpdateData uData, DebugContext ctx, int firstIndex, int pageSize,
                int selectedIndex, String[] result, Value[] values, String[] message) throws ViewerException {
            Value array = vData.getValue();
            int length = array.getArrayLength(ctx);
            // The page covers [firstIndex, min(length, firstIndex + pageSize)), and output slots
            // are offset by firstIndex. With length 25, first index 20 and page size 10, slots 0
            // to 4 get elements [20] to [24].
            int end = Math.min(length, firstIndex + pageSize);
            // A first index at or past the end fills nothing, but the length is still returned for
            // paging.
            if (firstIndex < end) {
                List<Value> elements = array.getArrayElements(ctx, firstIndex, end);
                for (int i = firstIndex; i < end; i++) {
                    Value element = elements.get(i - firstIndex);
                    values[i - firstIndex] = element;
                    // Null elements are shown as null without asking the session for their text.
                    result[i - firstIndex] = "[" + i + "] " + (element.isNull() ? "null" : element.toString(ctx));
                }
            }
            return length;
        }

        @Override
        public int getPriority(ViewerPriorityData data) {
            return data.getValue().isArray() ? 2 : -1;
        }

        @Override
        public String getViewName() {
            return "Elements";
        }
    }

    /** The text of any value, wrapped to the window. */
    static final class ValueTextViewer extends TextAreaView {
        ValueTextViewer() {
            super(true);
        }

        @Override
        public String getDisplayText(Value value, DebugContext context) throws ViewerException {
            return value.isNull() ? "null" : value.toString(context);
        }

        @Override
        public int getPriority(ViewerPriorityData data) {
            // The priority is always 1, so VALUE always finds a viewer, while the element list
            // wins for arrays.
            return 1;
        }

        @Override
        public String getViewName() {
            return "Value";
        }
    }
}
