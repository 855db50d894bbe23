/*
 * A handle from Type.getConstructor that is passed back to Type.createInstance.
 */
package solsavo.viewer.jgrdi;

public interface Constructor {
    Object getNativeConstructor();
}
