package unnamed;

import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

@SuppressWarnings("serial")
class ToggleGroupPanel extends ContentPanel implements FieldComponent {
	protected JToggleButton[] buttons;
	protected boolean exclusive;

	ToggleGroupPanel(String[] darr, boolean flag)
	{
		exclusive = flag;
		buttons = new JToggleButton[darr.length];
		ButtonGroup group = null;
		if (flag)
			group = new ButtonGroup();
		for (int i = 0; i < darr.length; i ++) {
			if (group != null) {
				buttons[i] = new JRadioButton(darr[i]);
				group.add(buttons[i]);
			} else {
				buttons[i] = new JCheckBox(darr[i]);
			}
			buttons[i].setMargin(new Insets(0, 0, 0, 0));
			add(buttons[i], 2|8|128|256|1024);
		}
		finishLayout();
	}

	@Override
	public Object getFieldValue()
	{
		int i = 0;
		int mask = 1;
		for (int k = buttons.length-1; k >= 0; k --) {
			if (buttons[k].isSelected())
				i += mask;
			mask <<= 1;
		}
		return i;
	}

	@Override
	public void setEditable(boolean flag)
	{
		for (int i = buttons.length-1; i >= 0; i --) {
			buttons[i].setEnabled(flag);
		}
	}

	@Override
	public void applyValue(Object obj)
	{
		int i = (Integer)obj;
		int mask = 1;
		for (int k = buttons.length-1; k >= 0; k --) {
			buttons[k].setSelected((i & mask) != 0);
			mask <<= 1;
		}
	}

}
