/*
 * Declared by the getFieldValue and setFieldValue overloads of Type and Value; it carries only a
 * message.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class JgrdiNoSuchFieldException extends ViewerException {
    public JgrdiNoSuchFieldException(String message) {
        super(message);
    }
}
