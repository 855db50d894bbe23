/*
 * Wraps a name-to-variable map owned by the caller: declare writes a fresh VariableInfo that
 * points back to this table, and lookup turns a stored entry into a read handle through the
 * evaluation context.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.Map;

/** The table of variables declared by evaluated code outside any block; it may outlive one evaluation. */
final class Scope2 {
    private final EvalContext context;
    private final Map<String, VariableInfo> store;

    Scope2(EvalContext context, Map<String, VariableInfo> store) {
        this.context = context;
        this.store = store;
    }

    void declare(Type type, Value value, String name, boolean constant) {
        VariableInfo info = new VariableInfo();
        info.scope = this;
        info.constant = constant;
        info.type = type;
        info.value = value;
        // Putting under an existing name replaces the earlier declaration, type and value
        // included.
        store.put(name, info);
    }

    VariableInfo get(String name) {
        return store.get(name);
    }

    /** The node reading the variable, or null when the table has no such variable. */
    VariableHandle lookup(String name) {
        VariableInfo info = store.get(name);
        return info == null ? null : context.handleFor(name, info, null);
    }
}
