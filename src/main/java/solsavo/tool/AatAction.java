/*
 * Each call passes the opposite of the frame's current always-on-top state to setAat, so repeated
 * calls flip it back and forth.
 */
package solsavo.tool;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Switches a tool frame's "always on top" setting. */
final class AatAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    final SolsaVoFrame frame;

    AatAction(SolsaVoFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.setAat(!frame.isAlwaysOnTop());
    }
}
