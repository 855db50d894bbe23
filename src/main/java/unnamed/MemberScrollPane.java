/*
 * Wraps the invoke dialog's member list so the list keeps its size while the dialog relayouts for
 * its detail area.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JScrollPane;

/** Scrolls the member list of the invoke dialog; it keeps its size while the dialog grows or shrinks for the details. */
class MemberScrollPane extends JScrollPane {
    private static final long serialVersionUID = 1L;

    private final transient InvokeDialog dialog;

    MemberScrollPane(InvokeDialog dialog, JList<?> list) {
        super(list);
        this.dialog = dialog;
    }

    @Override
    public Dimension getPreferredSize() {
        // During a dialog update the current size is reported once the pane has been laid out.
        // Before the first layout the height is 0, so the normal preferred size is used.
        return dialog.updating && getHeight() > 0 ? getSize() : super.getPreferredSize();
    }
}
