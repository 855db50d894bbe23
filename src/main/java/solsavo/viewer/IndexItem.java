/*
 * Evaluates a comma-separated text of index expressions in the debugged program and records each
 * result or error. Each item also records whether its index moved since the previous update. split
 * breaks the text into expressions, and evalIndexExpressions evaluates each one and matches it
 * against the old list by exact expression text. collate then groups the error-free items into one
 * list per visible element, so a viewer can mark each element with the expressions that point at
 * it.
 */
package solsavo.viewer;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.jgrdi.DebugContext;

/**
 * One index expression shown on the elements of a viewed value, with the index it evaluated to. The
 * expressions are written as one text, separated by commas outside parentheses and brackets.
 */
public class IndexItem {
    private final String expression;
    private final int index;
    private final String error;
    private final boolean changed;

    IndexItem(String expression, int index, String error, boolean changed) {
        this.expression = expression;
        this.index = index;
        this.error = error;
        this.changed = changed;
    }

    public String getExpression() {
        return expression;
    }

    /** The element index, or -1 when the expression could not be evaluated. */
    public int getIndex() {
        return index;
    }

    /** Why the expression could not be evaluated, or null. */
    public String getError() {
        return error;
    }

    /** True when the index differs from the one of the previous update. */
    public boolean isChanged() {
        return changed;
    }

    @Override
    public String toString() {
        return error != null ? expression + ": " + error : expression + " = " + index;
    }

    /** Evaluates each of the comma-separated expressions in context; old holds the previous results or is null. */
    public static List<IndexItem> evalIndexExpressions(String expressions, List<? extends IndexItem> old,
            DebugContext context) {
        List<IndexItem> items = new ArrayList<>();
        if (expressions == null) {
            return items;
        }
        for (String expression : split(expressions)) {
            int index = -1;
            String error = null;
            try {
                // The call passes no class object, locals, this object or expected type. A failure
                // in the evaluation or in the int conversion (NoConversionException is a
                // ViewerException) leaves index at -1 and keeps the message.
                index = context.evaluate(expression, null, null, null, null, false).getValue().toInt(context);
            } catch (ViewerException e) {
                error = e.getMessage();
            }
            boolean changed = false;
            // The first old item with the same expression text decides. An expression missing from
            // old counts as unchanged, and so does every expression when old is null. A failure
            // after an earlier success counts as changed, because -1 differs from the old index.
            if (old != null) {
                for (IndexItem item : old) {
                    if (item.expression.equals(expression)) {
                        changed = item.index != index;
                        break;
                    }
                }
            }
            items.add(new IndexItem(expression, index, error, changed));
        }
        return items;
    }

    /** For each of size elements from first on, the items whose index is that element's. */
    public static List<List<IndexItem>> collate(List<IndexItem> items, int first, int size) {
        List<List<IndexItem>> collated = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            collated.add(new ArrayList<>());
        }
        for (IndexItem item : items) {
            // k is the position inside the visible window. Indexes 5 and 9 with first 4 and size 3
            // give k 1 and 5, so only the first is kept. Items with an error are left out whatever
            // their index.
            int k = item.index - first;
            if (item.error == null && k >= 0 && k < size) {
                collated.get(k).add(item);
            }
        }
        return collated;
    }

    /** Splits at the commas that are outside parentheses and brackets; blank parts are dropped. */
    static List<String> split(String expressions) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int start = 0;
        // The loop runs one step past the end and treats it as a comma, so the last part is
        // flushed too. For example, "a[i,j], f(x)" splits only at the second comma and gives
        // "a[i,j]" and "f(x)".
        for (int i = 0; i <= expressions.length(); i++) {
            char c = i < expressions.length() ? expressions.charAt(i) : ',';
            if (c == '(' || c == '[') {
                depth++;
            } else if (c == ')' || c == ']') {
                depth--;
            } else if ((c == ',' && depth <= 0) || i == expressions.length()) {
                String part = expressions.substring(start, i).trim();
                if (!part.isEmpty()) {
                    parts.add(part);
                }
                start = i + 1;
            }
        }
        return parts;
    }
}
