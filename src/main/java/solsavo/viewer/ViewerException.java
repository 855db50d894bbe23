/*
 * A checked exception for failed reads and evaluations in the debugged program. All three
 * constructors end in the last one, which passes the message and cause to Exception and drops the
 * thrown value.
 */
package solsavo.viewer;

import solsavo.viewer.jgrdi.ValueAndType;

/** Failure of a viewer's access to the debugged program (the exception object thrown there is not kept: nothing reads it). */
public class ViewerException extends Exception {
    public ViewerException(String message) {
        this(message, null, null);
    }

    public ViewerException(String message, Throwable cause) {
        this(message, cause, null);
    }

    public ViewerException(String message, Throwable cause, ValueAndType thrown) {
        super(message, cause);
    }
}
