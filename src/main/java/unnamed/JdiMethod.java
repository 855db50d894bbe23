/*
 * Wraps a JDI method mirror for the viewer's Method interface, passing the static and synthetic
 * flags through and exposing the mirror itself through getNativeMethod.
 */
package unnamed;

import solsavo.viewer.jgrdi.Method;

/** A method of the debugged program, over its JDI mirror. */
public class JdiMethod implements Method {
    private final com.sun.jdi.Method method;

    public JdiMethod(com.sun.jdi.Method method) {
        this.method = method;
    }

    /** Hash of the method's name, signature and modifiers: changes when the declaration changes. */
    @Override
    public long getHash() {
        // The string hash of name plus signature is widened to long and scaled. The modifiers are
        // added, so turning a method static, for example, changes the hash.
        return 31L * (method.name() + method.signature()).hashCode() + method.modifiers();
    }

    @Override
    public boolean isStatic() {
        return method.isStatic();
    }

    @Override
    public boolean isSynthetic() {
        return method.isSynthetic();
    }

    @Override
    public Object getNativeMethod() {
        return method;
    }
}
