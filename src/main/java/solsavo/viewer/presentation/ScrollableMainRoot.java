package solsavo.viewer.presentation;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Scrollable;

class ScrollableMainRoot extends PresentationView.MainRoot implements Scrollable
{
    ScrollableMainRoot(final PresentationView param)
    {
        param.super();
        outer = param;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize()
    {
        return getPreferredSize();
    }

    @Override
    public int getScrollableBlockIncrement(final Rectangle param, final int orientation, final int direction)
    {
        if(orientation == 1)
            return Math.max(1, param.height - 1);
        else
            return Math.max(1, param.width - 1);
    }

    @Override
    public boolean getScrollableTracksViewportHeight()
    {
        return outer.extraFlagTwo;
    }

    @Override
    public boolean getScrollableTracksViewportWidth()
    {
        return outer.extraFlagOne;
    }

    @Override
    public int getScrollableUnitIncrement(final Rectangle param, final int orientation, final int direction)
    {
        return outer.getScrollableUnitIncrement(param, orientation, direction);
    }

    final PresentationView outer;
}
