/*
 * A slider whose size queries use flags on a shared host. The flags stop the overridden minimum
 * and preferred size methods from re-entering themselves. A compact flag makes the preferred size
 * equal the minimum, and a blocking flag removes focusability.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JSlider;

@SuppressWarnings("serial")
class GuardedSlider extends JSlider {
    GuardedSlider(SliderHost panel, int min, int max, int value, ParentPanel parentPanel)
	{
		super(min, max, value);
		sliderHost = panel;
        parent = parentPanel;
	}

	@Override
	public Dimension getMinimumSize()
	{
		if (sliderHost.computingMinimum)
			return super.getMinimumSize();
		sliderHost.computingMinimum = true;
		Dimension d = super.getMinimumSize();
		Dimension preferredSize = super.getPreferredSize();
		// The minimum is doubled only if the result stays under the preferred width: minimum 100
		// with preferred 250 gives 200, and with preferred 180 it stays 100.
		if (d.width * 2 < preferredSize.width)
			d.width *= 2;
		sliderHost.computingMinimum = false;
		return d;
	}

	@Override
	public Dimension getPreferredSize()
	{
		if (sliderHost.computingPreferred)
			return super.getPreferredSize();
		sliderHost.computingPreferred = true;
		if (sliderHost.compact) {
			Dimension d = getMinimumSize();
			sliderHost.computingPreferred = false;
			return d;
		}
		sliderHost.computingPreferred = false;
		return super.getPreferredSize();
	}

    @Override
    public boolean isFocusable()
    {
        return super.isFocusable() && !sliderHost.focusBlocked;
    }

	private final SliderHost sliderHost;
    final ParentPanel parent;
}
