/*
 * Nodes of the variables tree are made by the static factories, each with a new model that knows
 * where its value lives. Those places are a frame, a local variable, a field of an owner, an array
 * index, or a read-only name. fill reads a node's children when it is expanded: through a filler
 * class node, or here for frame locals and array pages. node() sets the label, text and menu
 * options from the model. setValue writes a new value back to the model's place after converting
 * it to the declared type. Equality uses thread, frame, place and owner but not the value, so a
 * node rebuilt after the program moves on matches the node it replaces.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.WatchpointRequest;

import solsavo.viewer.jgrdi.LocalsNotAvailableException;
import solsavo.viewer.jgrdi.ValueIsNotAnArrayException;

/**
 * The program's side of a node of the variables tree, read through JDI: the locals of a stack
 * frame, or a value at its place (a local variable, a field, an array element). A frame shows
 * its variables, the node of its class or this ({@link ClassCreationRef}) and a listing of the
 * class's static fields ({@link ListingScope}); an array a page of its elements from the chosen
 * index; an object its fields, filled by a class node bound to it through the session.
 */
class JdiNodeModel implements NodeModel {
    /** How many elements of an array one node shows. */
    static final int PAGE = 100;
    /** The expression of the frame's {@code this}. */
    private static final String THIS = "this";

    /**
     * The frame is read again from the thread on every fill or setValue; the StackFrame itself is
     * never kept.
     */
    private final ThreadReference thread;
    private final int frameIndex;
    /** The LocalVariable, Field or element index (Integer) of the value; a String for a read-only name; null for a frame. */
    private final Object place;
    /** The object of a field, the array of an element; null for locals and static fields. */
    private final ObjectReference owner;
    private final Value value;
    /** The node that fills and describes this one (a class or listing node), or null. */
    private final BaseNode filler;
    /**
     * First element of the array page shown; kept within the array by setIndex.
     */
    private int index;
    /**
     * In text mode fill adds no children: no filler is visited and no array page is read.
     */
    private boolean asText;

    /** The locals of a stack frame of a stopped thread. */
    JdiNodeModel(ThreadReference thread, int frameIndex) {
        this(thread, frameIndex, null, null, null, null);
    }

    private JdiNodeModel(ThreadReference thread, int frameIndex, Object place, ObjectReference owner, Value value,
            BaseNode filler) {
        this.thread = thread;
        this.frameIndex = frameIndex;
        this.place = place;
        this.owner = owner;
        this.value = value;
        this.filler = filler;
    }

    /** The root node of the variables of a frame. */
    static ValueNode frameNode(ThreadReference thread, int frameIndex) {
        ValueNode node = new ValueNode(new JdiNodeModel(thread, frameIndex));
        // The frame root has an empty expression and is labelled with the thread's name.
        node.setExpression("");
        node.setLabel(thread.name());
        node.setText(thread.name());
        return node;
    }

    /** The node of an evaluated expression's value. */
    static ValueNode expressionNode(ThreadReference thread, int frameIndex, String expression, Value value) {
        return node(new JdiNodeModel(thread, frameIndex, expression, null, value, null), expression, expression);
    }

    /** The node of a field's value (the owner is null for a static field). */
    static ValueNode fieldNode(ThreadReference thread, Field field, ObjectReference owner, Value value) {
        // Field nodes use frame 0, so their children are read in the context of the thread's top
        // frame.
        return node(new JdiNodeModel(thread, 0, field, owner, value, null), field.name(), field.name());
    }

    /** A node that only tells something (why a value could not be read). */
    static ValueNode messageNode(ThreadReference thread, String message) {
        // The message is the place, a String, so the node is not settable and its value text is
        // "null".
        ValueNode node = new ValueNode(new JdiNodeModel(thread, 0, message, null, null, null));
        node.setLabel(message);
        node.setText(message);
        return node;
    }


    /** The field the value is in, or null. */
    Field getField() {
        return place instanceof Field ? (Field) place : null;
    }

    /** The object of a field or the array of an element, or null. */
    ObjectReference getOwner() {
        return owner;
    }

    /** The value the node stands for; null for the locals of a frame. */
    Value getJdiValue() {
        return value;
    }

    @Override
    public int getSize() {
        // Only arrays have a size; every other value gives 0.
        return value instanceof ArrayReference ? ((ArrayReference) value).length() : 0;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        // For an array of 250 elements, 300 becomes 249 and -5 becomes 0. With size 0, min gives
        // -1 and max lifts it to 0.
        this.index = Math.max(0, Math.min(index, getSize() - 1));
    }

    @Override
    public void setViewMode(boolean asText) {
        this.asText = asText;
    }

    @Override
    public String getValueText() {
        // Only a frame, whose place is null, has no value text.
        return place == null ? null : textOf(value);
    }

    /** How a value is shown: a primitive or string as in Java source, an object as its type and id. */
    static String textOf(Value value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof StringReference) {
            // The string is put in quotes as it stands; its characters are not escaped.
            return '"' + ((StringReference) value).value() + '"';
        }
        if (value instanceof ArrayReference) {
            String type = value.type().name();
            // The length goes into the first bracket pair: an int[][] of 3 rows shows as
            // "int[3][]".
            return type.substring(0, type.indexOf('[') + 1) + ((ArrayReference) value).length()
                    + type.substring(type.indexOf('[') + 1);
        }
        if (value instanceof ObjectReference) {
            // For example "java.util.ArrayList (id=42)"; the id tells apart objects of the same
            // type.
            return value.type().name() + " (id=" + ((ObjectReference) value).uniqueID() + ")";
        }
        return value.toString();
    }

    /**
     * Reads the children into the copy of the tree node: through the filler, or the fields of an object through a
     * class node bound to it; a frame's nodes and an array's elements here. Unless childrenOnly, the node's item is
     * described again by its filler (a listing names itself as it is filled).
     *
     * @return whether the copy was filled
     */
    boolean fill(DebugSession session, ValueNode item, Listener<Item> copy, boolean childrenOnly) {
        // A new context is made on every fill, from the thread and frame index as they are now.
        JdiDebugContext context = new JdiDebugContext2(new ComponentHolder(thread, frameIndex), session);
        BaseNode node = filler;
        // A plain object, neither string nor array, gets a new class node whose cached binding is
        // this value. The class node then fills the object's instance fields.
        if (node == null && !asText && value instanceof ObjectReference && !(value instanceof ArrayReference)
                && !(value instanceof StringReference)) {
            node = new ClassCreationRef(session, null, new JdiType2(value.type()));
            node.cachedBinding = new ValueWrapper(value);
        }
        if (node != null) {
            // In text mode the filler is not visited and nothing counts as filled.
            boolean filled = !asText && node.acceptVisitor(context, copy, false, false);
            // Only a filler given at construction re-describes the item; the temporary class node
            // of an object never does.
            if (!childrenOnly && filler != null) {
                describe(item, filler, context);
            }
            return filled;
        }
        List<ValueNode> children = new ArrayList<>();
        try {
            if (place == null) {
                addLocals(children, session, context);
            } else if (value instanceof ArrayReference && !asText) {
                ArrayReference array = (ArrayReference) value;
                // With index 200 and length 250 the page is elements 200 to 249; the read is
                // capped at PAGE elements.
                int end = Math.min(array.length(), index + PAGE);
                List<solsavo.viewer.jgrdi.Value> elements = new ValueWrapper(array).getArrayElements(context, index, end);
                for (int i = index; i < end; i++) {
                    // The returned list starts at the page's first element, hence the offset.
                    Value element = ((ValueWrapper) elements.get(i - index)).getJdiValue();
                    // An element's place is its Integer index and its owner the array, which makes
                    // it settable through the array.
                    children.add(node(new JdiNodeModel(thread, frameIndex, i, array, element, null),
                            "[" + i + "]", "[" + i + "]"));
                }
            }
        } catch (IncompatibleThreadStateException | InvalidStackFrameException | ObjectCollectedException
                | ValueIsNotAnArrayException e) {
            // The program ran on: there is nothing to read until it stops again.
            return false;
        }
        copy.setChildren(children);
        return true;
    }

    /**
     * Children in order: the class or this node, the locals (or the arguments alone), then the
     * listing of static fields.
     */
    private void addLocals(List<ValueNode> children, DebugSession session, JdiDebugContext context)
            throws IncompatibleThreadStateException {
        // Throws IncompatibleThreadStateException if the thread is not suspended; fill turns that
        // into "not filled".
        StackFrame frame = thread.frame(frameIndex);
        ObjectReference self = frame.thisObject();
        // With a this object the node is of its runtime class. In a static frame it is of the
        // class declaring the current method.
        ClassCreationRef type = new ClassCreationRef(session, null,
                new JdiType2(self != null ? self.referenceType() : frame.location().declaringType()));
        type.bindTo(context);
        // Bound to self, which is null in a static frame, so that node then shows no value.
        children.add(fillerNode(type, context, self));
        try {
            for (solsavo.viewer.jgrdi.LocalVariable local : context.getLocalVariables()) {
                LocalVariable variable = (LocalVariable) local.getNativeLocalVariable();
                // A local that could not be read gives null, and its node shows "null".
                ValueWrapper read = (ValueWrapper) context.getValue(local);
                children.add(node(new JdiNodeModel(thread, frameIndex, variable, null,
                        read == null ? null : read.getJdiValue(), null), variable.name(), variable.name()));
            }
        } catch (LocalsNotAvailableException e) {
            // Compiled without local variable names: the arguments are all there is, named as evaluation names them.
            Method method = frame.location().method();
            List<Value> arguments = frame.getArgumentValues();
            for (int i = 0; i < arguments.size(); i++) {
                // The arguments are named as expression evaluation names them, so an expression
                // can be copied from these labels.
                String name = new ArgumentLocalVariable(i, null, method, thread.virtualMachine()).name();
                children.add(node(new JdiNodeModel(thread, frameIndex, name, null, arguments.get(i), null), name,
                        name));
            }
        }
        // The listing shares the class node made above.
        children.add(fillerNode(new ListingScope(session, type, false), context, null));
    }

    /** A tree node that its filler fills and describes; it shows the value (this) the filler is bound to, or none. */
    private ValueNode fillerNode(BaseNode filler, JdiDebugContext context, Value bound) {
        // The filler's class is the place. Two fillers of one class in one frame are therefore
        // equal across refreshes, and a filler node is never settable.
        ValueNode node = new ValueNode(new JdiNodeModel(thread, frameIndex, filler.getClass(), null, bound, filler));
        describe(node, filler, context);
        return node;
    }

    /** Shows the node as its filler describes itself: its label, text and type, and the menu items it offers. */
    private static void describe(ValueNode node, BaseNode filler, JdiDebugContext context) {
        Descriptor d = filler.describeCreation(context, false, false, false, AccessKind.CLASS);
        node.setLabel(filler.getLabel());
        node.setText(d.text);
        node.setTypeName(filler.getTypeName(context));
        node.setDescription(d.categoryName);
        // A bound filler is reached as "this"; an unbound one by its class's qualified name.
        node.setExpression(filler.isBound() ? THIS : filler.getQualifiedName());
        d.kinds.forEach(node::addOption);
    }

    /** A tree node for the model, with the label and the expression (null: none) it is reached by. */
    private static ValueNode node(JdiNodeModel model, String label, String expression) {
        ValueNode node = new ValueNode(model);
        Value value = model.value;
        String typeName = model.declaredTypeName();
        node.setLabel(label);
        // For example "count = 3", or "name = \"abc\"" for a string.
        node.setText(label + " = " + textOf(value));
        node.setTypeName(typeName);
        node.setDescription(typeName);
        node.setExpression(expression);
        node.setPrimitive(value instanceof PrimitiveValue);
        node.addOption(RefKind.VALUE_VIEW);
        node.addOption(RefKind.VALUE_STRING);
        node.addOption(RefKind.CREATE_ARRAY);
        // A node with no expression offers no NAMED option.
        if (expression != null) {
            node.addOption(RefKind.NAMED);
        }
        if (model.isSettable()) {
            node.addOption(RefKind.CHANGE_VALUE);
        }
        if (value instanceof ArrayReference) {
            node.addOption(RefKind.CATEGORY_ARRAY);
            // Scrolling is offered only when the array is longer than one page, from 101 elements
            // on.
            if (((ArrayReference) value).length() > PAGE) {
                node.addOption(RefKind.SCROLL_ARRAY);
            }
        }
        if (model.place instanceof Field) {
            VirtualMachine vm = model.thread.virtualMachine();
            node.addOption(RefKind.CATEGORY_WATCHABLE);
            EventRequestManager requests = vm.eventRequestManager();
            if (vm.canWatchFieldModification()) {
                node.addOption(RefKind.WATCH_MODIFICATION);
                node.addOption(RefKind.WATCH_ALL_MODIFICATION);
                // The watch options depend on what the target VM can do; each watch kind is
                // checked on its own.
                addWatchFlags(node, model, requests.modificationWatchpointRequests(), WatchState.MODIFICATION_WATCHED,
                        WatchState.MODIFICATION_WATCHED_ALL);
            }
            if (vm.canWatchFieldAccess()) {
                node.addOption(RefKind.WATCH_ACCESS);
                node.addOption(RefKind.WATCH_ALL_ACCESS);
                addWatchFlags(node, model, requests.accessWatchpointRequests(), WatchState.ACCESS_WATCHED,
                        WatchState.ACCESS_WATCHED_ALL);
            }
        }
        return node;
    }

    /** Marks the node watched (for its object, or for all objects) if one of the watches is on its field. */
    private static void addWatchFlags(ValueNode node, JdiNodeModel model, List<? extends WatchpointRequest> watches,
            WatchState watched, WatchState watchedAll) {
        for (WatchpointRequest request : watches) {
            if (request.field().equals(model.place)) {
                // A watch limited to one object keeps that object as a property under
                // ObjectReference.class. A watch without one covers every object of the field's
                // class.
                Object object = request.getProperty(ObjectReference.class);
                if (object == null) {
                    node.addFlag(watchedAll);
                } else if (object.equals(model.owner)) {
                    node.addFlag(watched);
                }
            }
        }
    }

    private String declaredTypeName() {
        if (place instanceof LocalVariable) {
            return ((LocalVariable) place).typeName();
        }
        if (place instanceof Field) {
            return ((Field) place).typeName();
        }
        // An element's declared type is the array's type less its last "[]": "int[][]" gives
        // "int[]".
        if (owner instanceof ArrayReference) {
            String type = owner.type().name();
            return type.substring(0, type.length() - 2);
        }
        // Expression and message nodes have no declared type, so the value's runtime type, or
        // "null", is used.
        return value == null ? "null" : value.type().name();
    }

    private boolean isSettable() {
        // Locals, array elements and non-final fields can be set; expressions, messages and
        // fillers cannot.
        return place instanceof LocalVariable || place instanceof Integer
                || place instanceof Field && !((Field) place).isFinal();
    }

    /**
     * Puts a value in the model's place.
     *
     * @return null, or why it could not be done
     */
    String setValue(Value newValue) {
        try {
            // The value is converted to the declared type first, so an int typed by the user can
            // go into a long or double place.
            Value converted = convert(thread.virtualMachine(), newValue, declaredTypeName());
            if (place instanceof LocalVariable) {
                thread.frame(frameIndex).setValue((LocalVariable) place, converted);
            } else if (place instanceof Integer) {
                ((ArrayReference) owner).setValue((Integer) place, converted);
            } else if (place instanceof Field && owner != null) {
                owner.setValue((Field) place, converted);
            } else if (place instanceof Field && ((Field) place).declaringType() instanceof ClassType) {
                ((ClassType) ((Field) place).declaringType()).setValue((Field) place, converted);
            } else {
                return "This value cannot be changed.";
            }
            return null;
        } catch (InvalidTypeException | ClassNotLoadedException | IncompatibleThreadStateException
                | IllegalArgumentException | InvalidStackFrameException e) {
            // A failure comes back as a message instead of an exception; null means success.
            return ExceptionMessages.messageOf(e);
        }
    }

    /** The primitive value as one of the named primitive type (an int 1 for a long); any other value as it is. */
    static Value convert(VirtualMachine vm, Value value, String typeName) {
        if (!(value instanceof PrimitiveValue)) {
            return value;
        }
        PrimitiveValue p = (PrimitiveValue) value;
        // The named type is a source-level name such as "int"; PrimitiveValue converts as a Java
        // cast does. For example, int 300 into a byte place becomes 44.
        switch (typeName) {
        case "boolean":
            return vm.mirrorOf(p.booleanValue());
        case "byte":
            return vm.mirrorOf(p.byteValue());
        case "char":
            return vm.mirrorOf(p.charValue());
        case "short":
            return vm.mirrorOf(p.shortValue());
        case "int":
            return vm.mirrorOf(p.intValue());
        case "long":
            return vm.mirrorOf(p.longValue());
        case "float":
            return vm.mirrorOf(p.floatValue());
        case "double":
            return vm.mirrorOf(p.doubleValue());
        // Class, array and other non-primitive type names leave the value as it is.
        default:
            return value;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof JdiNodeModel)) {
            return false;
        }
        JdiNodeModel o = (JdiNodeModel) other;
        // The value is left out, so a node keeps its identity when its value changes between
        // stops.
        return frameIndex == o.frameIndex && thread.equals(o.thread) && Objects.equals(place, o.place)
                && Objects.equals(owner, o.owner);
    }

    @Override
    public int hashCode() {
        return Objects.hash(thread, frameIndex, place, owner);
    }
}
