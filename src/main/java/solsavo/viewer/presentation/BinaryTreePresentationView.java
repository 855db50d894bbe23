/*
 * Drives a binary tree view from configured expression strings. Each callback from the tree base
 * class (root, children, slot values and slot texts) evaluates one expression in the debugger with
 * the right this object and locals. Labels, node type and display fields are read straight from
 * the structure type. A failed evaluation records an error on the view and yields a null value, so
 * the walk goes on as if that child or value were absent. Settings are shared per viewed class
 * through a static cache.
 */
package solsavo.viewer.presentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Value;

import unnamed.ExceptionMessages;

/**
 * A binary tree drawn with the expressions of its XML configuration. The expressions are evaluated with the
 * node as this (the viewed value for the root expression), with the locals tree (the viewed value), node, and
 * for text expressions value (the slot's value).
 */
class BinaryTreePresentationView extends SimpleBinaryTreeView {
    /**
     * Keyed by viewed class name: the first view of a class creates the entry and later views of
     * that class reuse it.
     */
    private static final Map<String, PresentationView.Settings> settingsCache = new HashMap<>();

    private final GenericLinkedView.BinaryTreeStructureType structure;
    private final String className;

    BinaryTreePresentationView(ViewerCreateData data, GenericLinkedView.BinaryTreeStructureType structure,
            String className) {
        // The number of value expressions sets the slot count: one, or two when a second value is
        // configured.
        super(data, structure.valueExpression.length);
        this.structure = structure;
        this.className = className;
    }

    /** The expression's value; a null value when it is empty or fails (a failure is shown as the view's error). */
    private Value evaluate(String expression, Value thisObject, DebugContext debug, String what,
            NameToValue... locals) throws ViewerException {
        // An empty expression yields null without evaluating, so an unconfigured child expression
        // reads as no child.
        if (GenericLinkedView.isEmptyExpression(expression)) {
            return debug.createNullValue();
        }
        try {
            return debug.evaluate(expression, null, locals, thisObject, null, true).getValue();
        } catch (ViewerException ex) {
            // The error is shown instead of thrown, and the caller gets a null value.
            setError("Cannot evaluate the " + what + " expression: " + ExceptionMessages.messageOf(ex));
            return debug.createNullValue();
        }
    }

    @Override
    public Value getRoot(Value container, DebugContext debug) throws ViewerException {
        // With no root expression, the viewed value itself is the root node.
        if (GenericLinkedView.isEmptyExpression(structure.rootExpression)) {
            return container;
        }
        return evaluate(structure.rootExpression, container, debug, "root", new NameToValue("tree", container));
    }

    @Override
    public Value getLeft(Value container, Value node, DebugContext debug) throws ViewerException {
        return evaluate(structure.leftExpression, node, debug, "left", new NameToValue("tree", container),
                new NameToValue("node", node));
    }

    @Override
    public Value getRight(Value container, Value node, DebugContext debug) throws ViewerException {
        return evaluate(structure.rightExpression, node, debug, "right", new NameToValue("tree", container),
                new NameToValue("node", node));
    }

    @Override
    public Value getNodeValue(Value container, Value node, int index, DebugContext debug) throws ViewerException {
        // An empty value expression shows the node itself in that slot.
        if (GenericLinkedView.isEmptyExpression(structure.valueExpression[index])) {
            return node;
        }
        return evaluate(structure.valueExpression[index], node, debug, "value", new NameToValue("tree", container),
                new NameToValue("node", node));
    }

    @Override
    public String getNodeValueText(Value container, Value node, Value value, int index, DebugContext debug)
            throws ViewerException {
        // Falls back to the base text when no text expression is set, or when it yields null,
        // which also covers a failed evaluation.
        if (GenericLinkedView.isEmptyExpression(structure.textExpression[index])) {
            return super.getNodeValueText(container, node, value, index, debug);
        }
        Value text = evaluate(structure.textExpression[index], node, debug, "text", new NameToValue("tree", container),
                new NameToValue("node", node), new NameToValue("value", value));
        return text.isNull() ? super.getNodeValueText(container, node, value, index, debug) : text.toString(debug);
    }

    @Override
    public String getRootLabel() {
        return structure.rootField;
    }

    @Override
    public String getLeftLabel() {
        return structure.leftLabel;
    }

    @Override
    public String getRightLabel() {
        return structure.rightLabel;
    }

    @Override
    public String getNodeType() {
        return structure.nodeType;
    }

    @Override
    public List<String> getDisplayFields() {
        return structure.displayFields;
    }

    @Override
    public PresentationView.Settings getPerClassSettings() {
        // computeIfAbsent creates global-style settings once per class name and returns the same
        // instance after that.
        return settingsCache.computeIfAbsent(className, name -> createGlobalSettings());
    }

    @Override
    public void getInfo(ViewerInfo info) {
        // An empty root expression is reported as the local name tree, because the viewed value is
        // then the root.
        info.add("root: " + (GenericLinkedView.isEmptyExpression(structure.rootExpression) ? "tree"
                : structure.rootExpression));
        info.add("left: " + structure.leftExpression);
        info.add("right: " + structure.rightExpression);
    }
}
