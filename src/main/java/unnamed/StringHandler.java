package unnamed;

/**
 * Callback that receives a single string.
 */
public interface StringHandler {
    void handle(String text);
}
