/*
 * A mutable record with no behaviour; whoever fills it sets the fields directly.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

/** A variable declared by evaluated code: the table it belongs to, whether it is final, its type and value. */
final class VariableInfo {
    Scope2 scope;
    boolean constant;
    Type type;
    Value value;
}
