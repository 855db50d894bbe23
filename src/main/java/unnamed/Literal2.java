/*
 * Declares conversions among the numeric kinds and char, and a choice among them by a primitive
 * type name.
 */
package unnamed;

import com.sun.jdi.Type;

/** A numeric (or char) value, convertible to the other numeric kinds as a cast would. */
abstract class Literal2 extends Literal {
    Literal2(EvalContext context, Type type) {
        super(context, type);
    }

    public abstract ByteLiteral asByte();

    public abstract CharLiteral asChar();

    public abstract DoubleLiteral asDouble();

    public abstract FloatLiteral asFloat();

    public abstract IntLiteral asInt();

    public abstract LongLiteral asLong();

    public abstract ShortLiteral asShort();

    /** The value converted to the named numeric (or char) type, double for any other name. */
    Literal2 asType(String typeName) {
        // Names must match exactly: "boolean", a class name, or a misspelled name reaches the
        // default and yields a double.
        switch (typeName) {
        case "byte": return asByte();
        case "char": return asChar();
        case "short": return asShort();
        case "int": return asInt();
        case "long": return asLong();
        case "float": return asFloat();
        default: return asDouble();
        }
    }
}
