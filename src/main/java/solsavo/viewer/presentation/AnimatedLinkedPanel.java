/*
 * Swing panel that hands its size and painting to the owning AnimatingLinkedView: the viewer size
 * is the view's main size, and each repaint draws the view's current paint state.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import solsavo.viewer.ViewerDefaultSize;

class AnimatedLinkedPanel extends JPanel implements ViewerDefaultSize
{
    AnimatedLinkedPanel(final AnimatingLinkedView view)
    {
        super();
        outer = view;
    }

    @Override
    public Dimension getViewerSize()
    {
        return outer.getMainSize();
    }

    @Override
    public void paintComponent(final Graphics g)
    {
        // The view's static pre-paint step runs first on every repaint, before the main view is
        // drawn.
        AnimatingLinkedView.beforePaint();
        outer.paintMainView(g, this, outer.paintState);
    }

    final AnimatingLinkedView outer;
}
