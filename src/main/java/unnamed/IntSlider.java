/*
 * A slider used as a form field: it reports and accepts its integer value as an Object,
 * editability maps to enabled, and its preferred width is zero.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JSlider;

@SuppressWarnings("serial")
class IntSlider extends JSlider implements FieldComponent {
	IntSlider(int min, int max, int value)
	{
		super(min, max, value);
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		d.width = 0;
		return d;
	}

	@Override
	public Object getFieldValue()
	{
		return getValue();
	}

	@Override
	public void setEditable(boolean editable)
	{
		setEnabled(editable);
	}

	@Override
	public void applyValue(Object value)
	{
		setValue((Integer)value);
	}

}
