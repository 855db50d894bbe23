/*
 * Square icon button that takes its size from a reference component's preferred height, draws a
 * focus ring inside its insets while focused, and rescales its ResizableIcon to the inner area on
 * every paint. The minimum, preferred and maximum sizes are all the same, so layout managers
 * cannot stretch or shrink it. setBorder ignores its argument and always installs a bevel border,
 * so the constructor's setBorder(null) still yields a bevel. The ring color comes from the
 * UIManager defaults under a decoded key, with the theme foreground used when that entry is
 * absent.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.Border;

import solsavo.Colors;
import solsavo.ResizableIcon;

public class FocusRingButton extends JButton {
   private final ResizableIcon icon;
   private final Component reference;
   private static final String focusColorKey = decodeXor(40, toXorChars(""));

   public FocusRingButton(ResizableIcon imageIcon, Component reference, String cmd, String desc) {
      super(imageIcon);
      this.icon = imageIcon;
      this.reference = reference;
      this.setBorder(null);
      this.setActionCommand(cmd);
      this.setToolTipText(desc);
      this.getAccessibleContext().setAccessibleName(desc);
   }

   @Override
   public Insets getMargin() {
      // The margin scales with the reference height. A 30-pixel reference gives 30 / 15 = 2 pixels
      // on each side. Any height under 30, or a null reference, gives 1.
      int ringHeight = this.reference == null ? 1 : Math.max(1, this.reference.getPreferredSize().height / 15);
      return new Insets(ringHeight, ringHeight, ringHeight, ringHeight);
   }

   @Override
   public Dimension getMaximumSize() {
      return this.getPreferredSize();
   }

   @Override
   public Dimension getMinimumSize() {
      return this.getPreferredSize();
   }

   @Override
   public Dimension getPreferredSize() {
      // Setting the width to the reference's preferred height makes the button square. This method
      // needs a non-null reference.
      Dimension dim = this.reference.getPreferredSize();
      dim.width = dim.height;
      return dim;
   }

   @Override
   public boolean isOpaque() {
      // The button is non-opaque so that the parent's background shows around the ring and the
      // icon.
      return false;
   }

   @Override
   public void paintComponent(Graphics g) {
      if (this.hasFocus()) {
         Color focusColor = UIManager.getDefaults().getColor(focusColorKey);
         if (focusColor == null) {
            focusColor = ThemeManager.getInstance().getColor(Colors.FG);
         }

         g.setColor(focusColor);
         // The ring thickness follows the same height / 15 rule as the margin, with a minimum of 1
         // pixel.
         int ringThick = Math.max(1, this.reference.getPreferredSize().height / 15);
         Dimension dim = this.getSize();
         Insets insets = this.getInsets();
         int w = dim.width - insets.left - insets.right;
         int h = dim.height - insets.top - insets.bottom;
         // These four rectangles paint the top, bottom, left and right edges of the ring along the
         // inner area.
         g.fillRect(insets.left, insets.top, w, ringThick);
         g.fillRect(insets.left, insets.top + h - ringThick, w, ringThick);
         g.fillRect(insets.left, insets.top, ringThick, h);
         g.fillRect(insets.left + w - ringThick, insets.top, ringThick, h);
      }

      Insets insets = this.getInsets();
      // The icon is resized to the area inside the insets before painting, so it tracks the
      // button's current size. super.paintComponent is not called, so only the ring and the icon
      // are drawn.
      this.icon.setup(this.getWidth() - insets.left - insets.right, this.getHeight() - insets.top - insets.bottom);
      this.icon.paintIcon(this, g, insets.left, insets.top);
   }

   @Override
   public void setBorder(Border border) {
      // The argument is discarded. Every call, including the constructor's setBorder(null),
      // installs a raised bevel border (type 0 is BevelBorder.RAISED).
      super.setBorder(BorderFactory.createBevelBorder(0));
   }

   @Override
   public void update(Graphics g) {
      // Paints directly without clearing the background first, which matches the non-opaque
      // painting above.
      this.paint(g);
   }

   private static char[] toXorChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 115);
      }

      return chars;
   }

   // XORs each char with the seed and a key cycling over seven values
   private static String decodeXor(final int seed, final char[] chars) {
      // The passed array is modified in place, and the result is interned, so equal decoded
      // strings share one instance.
      int length = chars.length;
      char[] buffer = chars;
      int index = 0;

      while (length > index) {
         buffer[index] ^= seed ^ switch (index % 7) {
            case 0 -> 58;
            case 1 -> 29;
            case 2 -> 100;
            case 3 -> 5;
            case 4 -> 117;
            case 5 -> 13;
            case 6 -> 115;
            default -> 115;
         };
         index++;
         length = buffer.length;
      }

      return new String(buffer).intern();
   }
}
