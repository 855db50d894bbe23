/*
 * A single-method callback, so a lambda can stand for it.
 */
package unnamed;

/** Receives a text that a debug session gathered. */
public interface ValueCallback {
    void textReady(String text);
}
