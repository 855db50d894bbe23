/*
 * Action that steps its ThemePreviewEditorImpl UP, except on Mac, where a press within 300 ms of
 * the previous one is dropped. The timestamp is the editor class's static field, shared by all
 * instances.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ThrottledUpPanelAction extends AbstractAction {
   final ThemePreviewEditorImpl editor;

   ThrottledUpPanelAction(ThemePreviewEditorImpl editor) {
      this.editor = editor;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // On Mac, repeated up presses within 300 ms are ignored
      if (System.currentTimeMillis() - ThemePreviewEditorImpl.lastUpTime > 300L || !PlatformDetector.isMac()) {
         this.editor.step(EditorEvent.UP);
      }

      // The timestamp is updated even when the step is skipped, so a steady stream of presses less
      // than 300 ms apart keeps being ignored.
      ThemePreviewEditorImpl.lastUpTime = System.currentTimeMillis();
   }
}
