package solsavo.viewer.presentation;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import solsavo.viewer.ViewerDefaultSize;

class AnimatedLinkedPanel extends JPanel implements ViewerDefaultSize
{
    AnimatedLinkedPanel(final AnimatingLinkedView param)
    {
        super();
        outer = param;
    }

    @Override
    public Dimension getViewerSize()
    {
        return outer.getMainSize();
    }

    @Override
    public void paintComponent(final Graphics param)
    {
        AnimatingLinkedView.beforePaint();
        outer.paintMainView(param, this, outer.paintState);
    }

    final AnimatingLinkedView outer;
}
