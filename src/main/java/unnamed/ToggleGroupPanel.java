/*
 * A row of toggle buttons used as a form field: radio buttons in one group when exclusive,
 * otherwise independent check boxes. Its value is an int bit mask in which the last button is bit
 * 0, and applyValue reads the same layout back.
 */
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

	ToggleGroupPanel(String[] labels, boolean flag)
	{
		exclusive = flag;
		buttons = new JToggleButton[labels.length];
		ButtonGroup group = null;
		if (flag)
			group = new ButtonGroup();
		for (int i = 0; i < labels.length; i ++) {
			if (group != null) {
				buttons[i] = new JRadioButton(labels[i]);
				group.add(buttons[i]);
			} else {
				buttons[i] = new JCheckBox(labels[i]);
			}
			buttons[i].setMargin(new Insets(0, 0, 0, 0));
			add(buttons[i], 2|8|128|256|1024);
		}
		finishLayout();
	}

	@Override
	public Object getFieldValue()
	{
		int bits = 0;
		int mask = 1;
		// The last button gets mask 1 and each earlier one the next bit, so with three buttons and
		// only the first selected the value is 4.
		for (int k = buttons.length-1; k >= 0; k --) {
			if (buttons[k].isSelected())
				bits += mask;
			mask <<= 1;
		}
		return bits;
	}

	@Override
	public void setEditable(boolean flag)
	{
		for (int i = buttons.length-1; i >= 0; i --) {
			buttons[i].setEnabled(flag);
		}
	}

	@Override
	public void applyValue(Object value)
	{
		int bits = (Integer)value;
		int mask = 1;
		// Goes in the same order as getFieldValue, so any bit beyond the button count is ignored.
		for (int k = buttons.length-1; k >= 0; k --) {
			buttons[k].setSelected((bits & mask) != 0);
			mask <<= 1;
		}
	}

}
