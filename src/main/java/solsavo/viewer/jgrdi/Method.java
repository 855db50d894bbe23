/*
 * A method handle from getMethod, passed back to invokeMethod on a Type or a Value.
 */
package solsavo.viewer.jgrdi;

public interface Method {
    long getHash();

    boolean isStatic();

    boolean isSynthetic();

    Object getNativeMethod();
}
