/*
 * Like AatAction, but passes the opposite of the frame's current always-on-top state to setTmpAat,
 * so repeated calls flip it.
 */
package solsavo.tool;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Puts a tool frame above the others for a while, or back to its setting. */
final class TmpAatAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    final SolsaVoFrame frame;

    TmpAatAction(SolsaVoFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.setTmpAat(!frame.isAlwaysOnTop());
    }
}
