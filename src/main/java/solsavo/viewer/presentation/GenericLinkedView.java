/*
 * Holds the configured structure descriptions and turns each one into its view. createView
 * dispatches through the structure type's own createView, so each subclass picks the view class
 * that draws it. Constructors normalise optional inputs: blank labels and fields become null where
 * null means absent, and some optional expressions become empty strings. Single value and text
 * expressions are wrapped in one-element arrays, so views always index slots by position.
 */
package solsavo.viewer.presentation;

import java.util.List;

import solsavo.Viewer;
import solsavo.viewer.ViewerCreateData;

/**
 * The structure views configured in XML (see unnamed.ViewConfig): each structure type holds the expressions
 * that walk one kind of data structure, and makes the view that draws it.
 */
public final class GenericLinkedView {
    /**
     * There are only static helpers and nested types, so no instances are made.
     */
    private GenericLinkedView() {
    }

    /** True for a missing or blank expression. */
    public static boolean isEmptyExpression(String expression) {
        // A whitespace-only string counts as empty, e.g. "  " is treated like null; views use this
        // to choose their fallbacks.
        return expression == null || expression.trim().isEmpty();
    }

    /** Makes the view of a value of class className drawn as structure describes. */
    public static Viewer createView(ViewerCreateData data, StructureType structure, String className) {
        return structure.createView(data, className);
    }

    private static String orEmpty(String s) {
        // Turns an absent optional string into an empty one, so the field it fills is never null.
        return s == null ? "" : s;
    }

    /** One way of walking a data structure; displayFields names the node fields to show, null for all. */
    public abstract static class StructureType {
        public final List<String> displayFields;

        StructureType(List<String> displayFields) {
            this.displayFields = displayFields;
        }

        /**
         * Each structure type picks its own view class; className is the viewed value's class and
         * is passed on to that view.
         */
        abstract Viewer createView(ViewerCreateData data, String className);
    }

    /** An array-like structure: its size, each element, the element's text and whether it is in use. */
    public static class ArrayStructureType extends StructureType {
        public final String sizeExpression;
        public final String elementExpression;
        public final String elementTextExpression;
        public final String elementUsedExpression;
        /** Index expressions to show once, when the view first opens; then empty. */
        public String indexExpressions;

        public ArrayStructureType(String sizeExpression, String elementExpression, String elementTextExpression,
                String elementUsedExpression, String indexExpressions, List<String> displayFields) {
            super(displayFields);
            this.sizeExpression = sizeExpression;
            this.elementExpression = elementExpression;
            this.elementTextExpression = elementTextExpression;
            this.elementUsedExpression = elementUsedExpression;
            // A null value becomes an empty string, so readers need no null check.
            this.indexExpressions = orEmpty(indexExpressions);
        }

        @Override
        Viewer createView(ViewerCreateData data, String className) {
            return new ArrayPresentationView(data, this, className, displayFields);
        }
    }

    /**
     * A linked list: the links between nodes, the node's value and its text, the expression that gets the
     * first node from the viewed value (empty: the value is the first node) and the field holding the last.
     */
    public static class ListStructureType extends StructureType {
        public final String forwardLinkExpression;
        public final String backwardLinkExpression;
        public final String[] valueExpression;
        public final String[] textExpression;
        public final String wrapperExpression;
        public final String tailField;
        /** The labels of the value slots of a node, or null. */
        public final String[] labels;
        /** Whether the first node's backward link leads to the last node. */
        public boolean firstNodeLinksToLast;
        /** Whether the last node's forward link leads to the first node. */
        public boolean lastNodeLinksToFirst;

        public ListStructureType(String forwardLinkExpression, String backwardLinkExpression, String valueExpression,
                String textExpression, String wrapperExpression, String tailField, String valueLabel,
                List<String> displayFields) {
            super(displayFields);
            this.forwardLinkExpression = forwardLinkExpression;
            // Only the backward link and the tail field are made non-null; the forward link and
            // wrapper expressions are stored as given and may be null.
            this.backwardLinkExpression = orEmpty(backwardLinkExpression);
            // Wrapped as one-element arrays so that list views index value slots the same way as
            // trees with two values.
            this.valueExpression = new String[] {valueExpression};
            this.textExpression = new String[] {textExpression};
            this.wrapperExpression = wrapperExpression;
            this.tailField = orEmpty(tailField);
            // A blank label means no labels at all: null rather than an array that holds a blank.
            this.labels = isEmptyExpression(valueLabel) ? null : new String[] {valueLabel};
        }

        /** The field the wrapper expression ends in, shown as the first node's label; null if it ends otherwise. */
        public String getWrapperField() {
            if (isEmptyExpression(wrapperExpression)) {
                return null;
            }
            // Takes the part after the last dot, or the whole text when there is none, because
            // lastIndexOf gives -1. For example "this.head" gives "head", while "getHead()" is
            // rejected at the parenthesis and "a.b." is rejected as empty.
            String expression = wrapperExpression.trim();
            String field = expression.substring(expression.lastIndexOf('.') + 1);
            if (field.isEmpty() || !Character.isJavaIdentifierStart(field.charAt(0))) {
                return null;
            }
            // Every later character must be a Java identifier part, so a call, index or cast at
            // the end yields null.
            for (int i = 1; i < field.length(); i++) {
                if (!Character.isJavaIdentifierPart(field.charAt(i))) {
                    return null;
                }
            }
            return field;
        }

        @Override
        Viewer createView(ViewerCreateData data, String className) {
            // without a wrapper the viewed value is itself a node, so the nodes are of its class
            String nodeType = isEmptyExpression(wrapperExpression) ? className : null;
            return new LinkedListPresentationView(data, this, className, nodeType, displayFields);
        }
    }

    /**
     * A hash table: its bucket count, each bucket, the first node of a bucket's chain (empty: the bucket is the
     * node), the next node of a chain, and the node's value and text.
     */
    public static class HashTableStructureType extends StructureType {
        public final String sizeExpression;
        public final String firstExpression;
        public final String nextExpression;
        public final String elementExpression;
        public final String[] valueExpression;
        public final String[] textExpression;
        /** The field holding the bucket array, shown as its label. */
        public final String nodeArrayField;
        /** Whether buckets hold wrappers from which the first node is taken. */
        public final boolean wrappers;

        public HashTableStructureType(String sizeExpression, String firstExpression, String nextExpression,
                String elementExpression, String valueExpression, String textExpression, String nodeArrayField,
                List<String> displayFields) {
            super(displayFields);
            this.sizeExpression = sizeExpression;
            this.firstExpression = firstExpression;
            this.nextExpression = nextExpression;
            this.elementExpression = elementExpression;
            this.valueExpression = new String[] {valueExpression};
            this.textExpression = new String[] {textExpression};
            // A blank field name is stored as null, so there is no bucket array label.
            this.nodeArrayField = isEmptyExpression(nodeArrayField) ? null : nodeArrayField;
            // Derived, not configured: having any first expression is what marks buckets as
            // wrappers.
            this.wrappers = !isEmptyExpression(firstExpression);
        }

        @Override
        Viewer createView(ViewerCreateData data, String className) {
            // A null node type is passed here, unlike a list without a wrapper.
            return new HashTableView(data, this, className, null, displayFields);
        }
    }

    /**
     * A binary tree: the root (empty: the viewed value is the root), the children, one or two values of a node
     * with their texts, the root's label, labels of the left and right edges, and the node class.
     */
    public static class BinaryTreeStructureType extends StructureType {
        public final String rootExpression;
        public final String leftExpression;
        public final String rightExpression;
        public final String[] valueExpression;
        public final String[] textExpression;
        public final String rootField;
        public final String leftLabel;
        public final String rightLabel;
        public final String nodeType;

        public BinaryTreeStructureType(String rootExpression, String leftExpression, String rightExpression,
                String valueExpression, String textExpression, String secondValueExpression,
                String secondTextExpression, String rootField, String leftLabel, String rightLabel, String nodeType,
                List<String> displayFields) {
            super(displayFields);
            this.rootExpression = rootExpression;
            this.leftExpression = leftExpression;
            this.rightExpression = rightExpression;
            // The second slot exists only when its value expression is set; without it a second
            // text expression is ignored, and with it that text is kept even if blank.
            if (isEmptyExpression(secondValueExpression)) {
                this.valueExpression = new String[] {valueExpression};
                this.textExpression = new String[] {textExpression};
            } else {
                this.valueExpression = new String[] {valueExpression, secondValueExpression};
                this.textExpression = new String[] {textExpression, secondTextExpression};
            }
            // rootField and nodeType use null for blank, while the edge labels use an empty
            // string; the tree view hands these on unchanged.
            this.rootField = isEmptyExpression(rootField) ? null : rootField;
            this.leftLabel = orEmpty(leftLabel);
            this.rightLabel = orEmpty(rightLabel);
            this.nodeType = isEmptyExpression(nodeType) ? null : nodeType;
        }

        @Override
        Viewer createView(ViewerCreateData data, String className) {
            return new BinaryTreePresentationView(data, this, className);
        }
    }
}
