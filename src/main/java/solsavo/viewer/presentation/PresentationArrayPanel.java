/*
 * Panel that hands all of its painting to its SimplePresentationArrayView, with double buffering
 * chosen by the caller.
 */
package solsavo.viewer.presentation;

import java.awt.Graphics;

import javax.swing.JPanel;

class PresentationArrayPanel extends JPanel
{
    PresentationArrayPanel(final SimplePresentationArrayView view, final boolean doubleBuffered)
    {
        super(doubleBuffered);
        outer = view;
    }

    @Override
    public void paintComponent(final Graphics g)
    {
        // super.paintComponent is never called, so any background fill is left to paintMainView.
        outer.paintMainView(g);
    }

    final SimplePresentationArrayView outer;
}
