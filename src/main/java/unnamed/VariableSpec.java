/*
 * An immutable holder for one declared variable; a null initializer means the declaration gives no
 * starting value.
 */
package unnamed;

import com.sun.jdi.Type;

/** One variable of a declaration: name, declared type and initializer (null if none). */
final class VariableSpec {
    final String name;
    final Type type;
    final CachedEvaluator initializer;

    VariableSpec(String name, Type type, CachedEvaluator initializer) {
        this.name = name;
        this.type = type;
        this.initializer = initializer;
    }
}
