/*
 * Button that, whenever its preferred size is asked for, first resizes both of the row's icons to
 * three quarters of the row's reference height, rounded. For example, a height of 20 gives (60 +
 * 1) / 4 = 15. The size itself then comes from normal JButton sizing.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JButton;

class SizedButton extends JButton {
   final ButtonRowHost source;
   final ButtonRow row;

   SizedButton(ButtonRow row, ButtonRowHost source) {
      this.row = row;
      this.source = source;
   }

   @Override
   public Dimension getPreferredSize() {
      int size = (3 * this.row.sizeReference.getPreferredSize().height + 1) / 4;
      this.row.firstIcon.setup(size, size);
      this.row.secondIcon.setup(size, size);
      return super.getPreferredSize();
   }
}
