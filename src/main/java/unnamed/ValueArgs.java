/*
 * Turns viewer-side values into a JDI argument list and builds JNI method signatures from Java
 * type names. signature wraps the descriptor of each argument type in parentheses and appends the
 * return type's descriptor. descriptor turns each trailing array suffix into a leading bracket,
 * maps primitives and void to one letter, and writes every other name as an L...; class
 * descriptor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.jgrdi.Value;

/** Argument helpers for invocations in the debugged VM. */
public final class ValueArgs {
    private ValueArgs() {
    }

    /** The JDI values wrapped by the given viewer values (null for null). */
    public static List<com.sun.jdi.Value> toNativeValues(Value[] args) {
        List<com.sun.jdi.Value> values = new ArrayList<>();
        if (args != null) {
            for (Value arg : args) {
                // A null entry stays null in the list, so argument positions stay aligned with the
                // input array.
                values.add(arg == null ? null : (com.sun.jdi.Value) arg.getNativeValue());
            }
        }
        return values;
    }

    /** JNI method signature, e.g. {@code (I[Ljava/lang/String;)V}, from Java type names. */
    public static String signature(String returnType, String[] argTypes) {
        StringBuilder sb = new StringBuilder("(");
        // A null argTypes gives an empty parameter list, so signature("void", null) yields ()V.
        if (argTypes != null) {
            for (String argType : argTypes) {
                sb.append(descriptor(argType));
            }
        }
        return sb.append(')').append(descriptor(returnType)).toString();
    }

    /** Field descriptor of a Java type name such as {@code int}, {@code java.lang.String[]} or {@code a.B$C}. */
    static String descriptor(String typeName) {
        String name = typeName.trim();
        StringBuilder sb = new StringBuilder();
        // Each trailing [] adds one bracket, so "int[][]" gives [[I; the trim after each cut also
        // accepts "String []".
        while (name.endsWith("[]")) {
            sb.append('[');
            name = name.substring(0, name.length() - 2).trim();
        }
        switch (name) {
        case "boolean": return sb.append('Z').toString();
        case "byte": return sb.append('B').toString();
        case "char": return sb.append('C').toString();
        case "short": return sb.append('S').toString();
        case "int": return sb.append('I').toString();
        case "long": return sb.append('J').toString();
        case "float": return sb.append('F').toString();
        case "double": return sb.append('D').toString();
        case "void": return sb.append('V').toString();
        // Any other name becomes an object type with dots turned into slashes, so a.B$C gives
        // La/B$C; the name is not checked.
        default: return sb.append('L').append(name.replace('.', '/')).append(';').toString();
        }
    }
}
