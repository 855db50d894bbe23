package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ThrottledUpPanelAction extends AbstractAction {
   final ThemePreviewEditorImpl this$0;

   ThrottledUpPanelAction(ThemePreviewEditorImpl this$0) {
      this.this$0 = this$0;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // On Mac, repeated up presses within 300 ms are ignored
      if (System.currentTimeMillis() - ThemePreviewEditorImpl.lastUpTime > 300L || !PlatformDetector.isMac()) {
         this.this$0.step(EditorEvent.UP);
      }

      ThemePreviewEditorImpl.lastUpTime = System.currentTimeMillis();
   }
}
