package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ThrottledUpPanelAction extends AbstractAction {
   final OsInfo this$0;

   ThrottledUpPanelAction(OsInfo this$0) {
      this.this$0 = this$0;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // On Mac, repeated up presses within 300 ms are ignored
      if (System.currentTimeMillis() - OsInfo.lastUpTime > 300L || !PlatformDetector.isMac()) {
         this.this$0.step(EditorEvent.UP);
      }

      OsInfo.lastUpTime = System.currentTimeMillis();
   }
}
