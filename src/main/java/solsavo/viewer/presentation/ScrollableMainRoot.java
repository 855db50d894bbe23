/*
 * MainRoot that is also Scrollable: it takes its viewport tracking flags and unit increment from
 * the enclosing PresentationView, computes block increments itself, and asks the viewport for its
 * full preferred size.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Scrollable;
import javax.swing.SwingConstants;

class ScrollableMainRoot extends PresentationView.MainRoot implements Scrollable
{
    ScrollableMainRoot(final PresentationView view)
    {
        view.super();
        outer = view;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize()
    {
        return getPreferredSize();
    }

    @Override
    public int getScrollableBlockIncrement(final Rectangle visibleRect, final int orientation, final int direction)
    {
        // A block scroll moves one pixel less than the visible extent, so a sliver of the old view
        // stays visible; e.g. a 300-pixel-high view scrolls by 299, and a 1-pixel view still moves
        // by 1.
        if(orientation == SwingConstants.VERTICAL)
            return Math.max(1, visibleRect.height - 1);
        else
            return Math.max(1, visibleRect.width - 1);
    }

    @Override
    public boolean getScrollableTracksViewportHeight()
    {
        return outer.tracksViewportHeight;
    }

    @Override
    public boolean getScrollableTracksViewportWidth()
    {
        return outer.tracksViewportWidth;
    }

    @Override
    public int getScrollableUnitIncrement(final Rectangle visibleRect, final int orientation, final int direction)
    {
        return outer.getScrollableUnitIncrement(visibleRect, orientation, direction);
    }

    final PresentationView outer;
}
