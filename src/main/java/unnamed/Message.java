package unnamed;

/** A line the debug session tells its message listeners (an error when error is set). */
public class Message {
    private final String text;
    private final boolean error;

    public Message(String text, boolean error) {
        this.text = text;
        this.error = error;
    }

    public String getText() {
        return text;
    }

    public boolean isError() {
        return error;
    }
}
