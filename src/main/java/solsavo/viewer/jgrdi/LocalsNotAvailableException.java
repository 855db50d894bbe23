/*
 * Declared by DebugContext.getLocalVariables. A catch of ViewerException catches it too.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class LocalsNotAvailableException extends ViewerException {
    /** @param permanent true when no other attempt in this frame can succeed (no frame, frame unusable); not kept, nothing asks */
    public LocalsNotAvailableException(String message, boolean permanent) {
        super(message);
    }
}
