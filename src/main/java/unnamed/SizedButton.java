package unnamed;

import java.awt.Dimension;

import javax.swing.JButton;

class SizedButton extends JButton {
   final ButtonRowHost source;
   final ButtonRow this$0;

   SizedButton(ButtonRow this$0, ButtonRowHost source) {
      this.this$0 = this$0;
      this.source = source;
   }

   @Override
   public Dimension getPreferredSize() {
      int size = (3 * this.this$0.sizeReference.getPreferredSize().height + 1) / 4;
      this.this$0.firstIcon.setup(size, size);
      this.this$0.secondIcon.setup(size, size);
      return super.getPreferredSize();
   }
}
