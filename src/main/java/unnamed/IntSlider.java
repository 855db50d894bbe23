package unnamed;

import java.awt.Dimension;

import javax.swing.JSlider;

@SuppressWarnings("serial")
class IntSlider extends JSlider implements FieldComponent {
	IntSlider(int i, int j, int k)
	{
		super(i, j, k);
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
	public void setEditable(boolean flag)
	{
		setEnabled(flag);
	}

	@Override
	public void applyValue(Object value)
	{
		setValue((Integer)value);
	}

}
