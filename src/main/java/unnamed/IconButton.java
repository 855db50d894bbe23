/*
 * Icon-only button that takes its size from a reference component. The preferred and minimum sizes
 * are squares whose side is the reference's matching height, and the maximum equals the preferred
 * size. Insets are fixed at 2 pixels, the margin is zero, and any border is replaced with none.
 * Before each paint the icon is resized to the area inside the insets, and then normal button
 * painting draws it.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.border.Border;

import solsavo.ResizableIcon;

public class IconButton extends JButton {
   private final ResizableIcon icon;
   private final Component sizeReference;

   public IconButton(ResizableIcon img, String name, Component reference) {
      this.icon = img;
      this.setIcon(this.icon);
      this.setRolloverEnabled(false);
      this.sizeReference = reference;
      this.getAccessibleContext().setAccessibleName(name);
   }

   @Override
   public Insets getInsets() {
      // The 2-pixel insets apply on every side regardless of border; for example, a 24-pixel
      // square leaves a 20x20 area for the icon.
      return new Insets(2, 2, 2, 2);
   }

   @Override
   public Insets getMargin() {
      return new Insets(0, 0, 0, 0);
   }

   @Override
   public Dimension getMaximumSize() {
      return this.getPreferredSize();
   }

   @Override
   public Dimension getMinimumSize() {
      Dimension dim = this.sizeReference.getMinimumSize();
      dim.width = dim.height;
      return dim;
   }

   @Override
   public Dimension getPreferredSize() {
      Dimension dim = this.sizeReference.getPreferredSize();
      dim.width = dim.height;
      return dim;
   }

   @Override
   public void paintComponent(Graphics g) {
      Insets insets = this.getInsets();
      this.icon.setup(this.getWidth() - insets.left - insets.right, this.getHeight() - insets.top - insets.bottom);
      super.paintComponent(g);
   }

   @Override
   public void setBorder(Border border) {
      super.setBorder(null);
   }
}
