/*
 * Runs a local variable declaration statement in the debugger's evaluation context. For each
 * declared variable it builds an initial JDI value, then either records the variable as pending
 * when the context has an open pending scope, or declares it right away in context.variables.
 * After declaring a variable immediately, it looks the variable up again and aborts if the lookup
 * fails. It returns null, so the enclosing block carries on with its next statement.
 */
package unnamed;

import com.sun.jdi.PrimitiveType;
import com.sun.jdi.Value;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

final class VariableBinder extends BlockEvaluator {
    final Scope2 scope;
    final boolean isConstant;
    final List<? extends VariableSpec> declarations;
    final EvalContext context;

    VariableBinder(EvalContext context, Scope2 scope, Collection collection, boolean isConstant, List declarations, Locator locator) {
        super(context, collection, locator);
        this.context = context;
        this.scope = scope;
        this.isConstant = isConstant;
        this.declarations = declarations;
    }

    @Override
    public EvalResult execute() throws EvalException, EvalAbortException {
        for (VariableSpec spec : this.declarations) {
            Value value;
            // The initializer is coerced to the declared type before it is mirrored to a JDI
            // Value, so the stored value already matches the declaration.
            if (spec.initializer != null) {
                value = this.context.coerce(spec.type, spec.initializer).mirror();
            } else if (spec.type instanceof PrimitiveType) {
                value = new PlaceholderValue(this.context);
            } else {
                value = new PlaceholderObjectReference(this.context);
            }

            // A non-empty pending-scope list means declarations are deferred: the variable's
            // scope, constness and value are stored under its name instead of being declared.
            if (this.context.pendingScopes != null && !this.context.pendingScopes.isEmpty()) {
                // inside a pending scope: record the variable instead of declaring it now
                if (this.context.pendingVariables == null) {
                    // The map is created only when the first deferred variable appears.
                    this.context.pendingVariables = new HashMap<>();
                }

                VariableInfo info = new VariableInfo();
                info.scope = this.scope;
                info.constant = this.isConstant;
                info.value = value;
                // A name recorded twice replaces the earlier entry in the map, but it is added to
                // the scope's list again.
                this.context.pendingVariables.put(spec.name, info);
                // The last list element is the innermost pending scope, which takes ownership of
                // the name.
                this.context.pendingScopes.get(this.context.pendingScopes.size() - 1).add(spec.name);
            } else {
                this.context.variables.declare(spec.type, value, spec.name, this.isConstant);
                VariableHandle handle = this.context.variables.lookup(spec.name);
                if (handle == null) {
                    // A failed lookup right after declaring aborts evaluation with a fixed prefix
                    // followed by the variable's name.
                    throw new EvalAbortException(errorPrefix + spec.name);
                }
            }
        }

        return null;
    }

    private static final String errorPrefix;

    /**
     * A single-character input is XORed with 108; longer inputs are returned as an unchanged copy.
     */
    private static char[] prepareKey(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 108;
        }

        return chars;
    }

    /**
     * Uses the same XOR scheme, with this class's seven-value mask cycle.
     */
    private static String decryptString(int key, char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 108;
            }

            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }

    static {
        // The error prefix is decoded once, when the class loads.
        errorPrefix = decryptString(101, prepareKey(""));
    }
}
