/*
 * A failure declared only by Value.setFieldValue, carrying just a message.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class JgrdiIsFinalException extends ViewerException {
    public JgrdiIsFinalException(String message) {
        super(message);
    }
}
