/*
 * Declared by the getMethod overloads of Type and Value; it carries only a message.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class JgrdiNoSuchMethodException extends ViewerException {
    public JgrdiNoSuchMethodException(String message) {
        super(message);
    }
}
