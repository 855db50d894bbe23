package solsavo.viewer.presentation;

import java.awt.Graphics;

import javax.swing.JPanel;

class PresentationArrayPanel extends JPanel
{
    PresentationArrayPanel(final SimplePresentationArrayView param, final boolean param1)
    {
        super(param1);
        outer = param;
    }

    @Override
    public void paintComponent(final Graphics param)
    {
        outer.paintMainView(param);
    }

    final SimplePresentationArrayView outer;
}
