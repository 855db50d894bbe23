/*
 * Callbacks for showing, hiding and closing, and for a message with its weight and category
 * character.
 */
package unnamed;

/** Receives the commands that a parent process sends on standard input (StdinCommandReader). */
public interface ConsoleListener {
    void show();

    void hide();

    void close();

    void showMessage(String message, int weight, char category);
}
