/*
 * Carries the text of one line that a debug session reports to its message listeners.
 */
package unnamed;

/** A line the debug session tells its message listeners (whether it is an error is not kept: no listener asks). */
public class Message {
    private final String text;

    public Message(String text, boolean error) {
        // The error flag is accepted but not stored.
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
