/*
 * Adapts a JDI field mirror to the viewer's Field. Each query forwards to the mirror, and the
 * declaring type is wrapped anew as JdiType2 on every call.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.Type;

/** A field of the debugged program, over its JDI mirror. */
public class JdiField implements Field {
    private final com.sun.jdi.Field field;

    public JdiField(com.sun.jdi.Field field) {
        this.field = field;
    }

    @Override
    public boolean isStatic() {
        return field.isStatic();
    }

    @Override
    public boolean isSynthetic() {
        return field.isSynthetic();
    }

    /**
     * Not part of the Field interface, so callers need a JdiField reference to reach it.
     */
    public boolean isPrivate() {
        return field.isPrivate();
    }

    @Override
    public String getName() {
        return field.name();
    }

    @Override
    public Object getNativeField() {
        return field;
    }

    @Override
    public Type getDeclaringType(DebugContext context) {
        return new JdiType2(field.declaringType());
    }

    /** Hash of the field's name, type and modifiers: changes when the declaration changes. */
    @Override
    public long getHash() {
        // Name and JVM signature are joined by a space and hashed, the hash is multiplied by 31,
        // and the modifier bits are added. Example: an int field count hashes "count I", so making
        // it static changes the sum by the static bit.
        return 31L * (field.name() + ' ' + field.signature()).hashCode() + field.modifiers();
    }
}
