/*
 * Paints translucent rounded overlays over a task-bar button: a tint of the list selection colour
 * for the active window, and a grey wash for a window shown as an icon. Both go through fill.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.UIManager;

/** Paints the state of a task-bar button's window over the button. */
final class ButtonPainter {
    private ButtonPainter() {
    }

    /** Marks the button of the active window: a tint of the selection colour. */
    static void paintArmed(Graphics g, AbstractButton button) {
        Color base = UIManager.getColor("List.selectionBackground");
        // If the look and feel has no list selection colour, plain blue is used. An alpha of 80
        // out of 255 keeps the button face visible.
        fill(g, button, base != null ? base : Color.BLUE, 80);
    }

    /** Marks the button of a window shown as an icon: the button is dimmed. */
    static void paintPressed(Graphics g, AbstractButton button) {
        fill(g, button, Color.GRAY, 70);
    }

    private static void fill(Graphics g, AbstractButton button, Color color, int alpha) {
        // Drawing goes through a copy of the Graphics, so the colour set here does not carry over
        // to the caller. The copy is disposed afterwards.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
        // The overlay is inset 2 pixels on each side with 6-pixel corner arcs; a 60×24 button gets
        // a 56×20 shape starting at (2, 2).
        g2.fillRoundRect(2, 2, button.getWidth() - 4, button.getHeight() - 4, 6, 6);
        g2.dispose();
    }
}
