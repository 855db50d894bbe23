package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class LocalsNotAvailableException extends ViewerException {
    private final boolean permanent;

    /** @param permanent true when no other attempt in this frame can succeed (no frame, frame unusable) */
    public LocalsNotAvailableException(String message, boolean permanent) {
        super(message);
        this.permanent = permanent;
    }

    public boolean isPermanent() {
        return permanent;
    }
}
