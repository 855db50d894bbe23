/*
 * A field handle from Type.getField or getFields, passed back to the getFieldValue and
 * setFieldValue overloads.
 */
package solsavo.viewer.jgrdi;

public interface Field {
    boolean isStatic();

    boolean isSynthetic();

    String getName();

    Object getNativeField();

    Type getDeclaringType(DebugContext context);

    long getHash();
}
