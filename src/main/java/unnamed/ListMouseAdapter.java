/*
 * Turns a double click with the left button into the owning dialog's action call with an empty
 * argument.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click in the candidate list chooses the clicked class. */
final class ListMouseAdapter extends MouseAdapter {
    private final FileChooserDialog owner;

    ListMouseAdapter(FileChooserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Single clicks and other buttons fall through with no action.
        if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
            owner.onAction("");
        }
    }
}
