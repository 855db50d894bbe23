package solsavo.viewer;

import solsavo.viewer.jgrdi.ValueAndType;

/** Failure of a viewer's access to the debugged program; may carry the exception object thrown there. */
public class ViewerException extends Exception {
    private final ValueAndType thrown;

    public ViewerException(String message) {
        this(message, null, null);
    }

    public ViewerException(String message, Throwable cause) {
        this(message, cause, null);
    }

    public ViewerException(String message, Throwable cause, ValueAndType thrown) {
        super(message, cause);
        this.thrown = thrown;
    }

    /** The exception object thrown in the debugged program, or null. */
    public ValueAndType getThrown() {
        return thrown;
    }
}
