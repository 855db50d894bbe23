package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

public class RangeInputDialog
{
	public static void showDialog(Component owner, final GridSettings currentSettings, String title,
			final int maxIndex, final RangeListener listener)
	{
		final JDialog dialog = SolsaVoDialog.createDialog(owner, false);
		dialog.setTitle(title);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		ContentPanel panel = new ContentPanel();
		dialog.getContentPane().add(panel);

		String label;
		label = strings[4];
		panel.addLabel(label, 16896);
		final JTextField spacingXField = new TextInputField(8, label);
		spacingXField.setText(String.valueOf(currentSettings.getSpacingX()));
		panel.add(spacingXField, 523);

		label = strings[6];
		panel.addLabel(label, 16384);
		final JTextField spacingYField = new TextInputField(label);
		spacingYField.setText(String.valueOf(currentSettings.getSpacingY()));
		panel.add(spacingYField, 11);

		label = strings[9];
		panel.addLabel(label, 16384);
		final JTextField offsetXField = new TextInputField(label);
		offsetXField.setText(String.valueOf(currentSettings.getOffsetX()));
		panel.add(offsetXField, 11);

		label = strings[12];
		panel.addLabel(label, 16384);
		final JTextField offsetYField = new TextInputField(label);
		offsetYField.setText(String.valueOf(currentSettings.getOffsetY()));
		panel.add(offsetYField, 11);

		ActionListener actionListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				String cmd = e.getActionCommand();
				if (cmd.equals(strings[5]))
				{
					// Check spacing ranges
					int spacingX = readBoundedInt(dialog, spacingXField, 2, maxIndex, strings[8]);
					if (spacingX < 2)
						return;
					int spacingY = readBoundedInt(dialog, spacingYField, 2, maxIndex, strings[2]);
					if (spacingY < 2)
						return;

					int maxOffset = maxIndex - 1;
					int offsetX = readBoundedInt(dialog, offsetXField, -maxOffset, maxOffset, strings[10]);
					if (offsetX < -maxOffset)
						return;
					int offsetY = readBoundedInt(dialog, offsetYField, -maxOffset, maxOffset, strings[13]);
					if (offsetY < -maxOffset)
						return;

					dialog.dispose();
					listener.onRange(new GridSettings(offsetX, spacingX, offsetY, spacingY));
					return;
				}
				dialog.dispose();
			}
		};
		panel.addButtonBar(strings[7], null, 515, actionListener);

		panel.finishLayout();

		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}

	// Returns the field's value, or minValue - 1 after showing an error if it is invalid
	private static int readBoundedInt(Component parent, JTextField field, int minValue, int maxValue,
			String label)
	{
		String inputValue = field.getText();
		try
		{
			int value = Integer.parseInt(inputValue);
			if (value < minValue)
			{
				OptionDialog.showError(parent, strings[0] + value + strings[16] + minValue + strings[14]);
				return minValue - 1;
			}
			if (value > maxValue)
			{
				OptionDialog.showError(parent, strings[15] + value + strings[11] + maxValue + strings[1]);
				return minValue - 1;
			}
			return value;
		}
		catch (NumberFormatException e)
		{
			OptionDialog.showError(parent, strings[15] + inputValue + strings[3]);
			return minValue - 1;
		}
	}


	private static final String strings[];

	// Decodes the string table from its encoded chunks
	static
	{
		String strs[] = new String[17];
		int si = 0;

		String s = "";
		int length = "".length();
		char chunkLength = '\u0007';
		int pos = -1;

		outer: while (true)
		{
			int key = 101;
			pos++;
			String chunk = s.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true)
			{
				String decoded = decodeString(key, toXorChars(chunk));
				switch (stage)
				{
					case 0:
						strs[si++] = decoded;
						if ((pos += chunkLength) < length)
						{
							chunkLength = s.charAt(pos);
							break;
						}
						strings = strs;
						break outer;
					default:
						strs[si++] = decoded;
						if ((pos += chunkLength) < length)
						{
							chunkLength = s.charAt(pos);
							continue outer;
						}
						s = "";
						length = "".length();
						chunkLength = '\u0007';
						pos = -1;
						break;
				}
				key = 118;
				pos++;
				chunk = s.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

	private static char[] toXorChars(String s)
	{
		char[] ca = s.toCharArray();
		if (ca.length < 2)
			ca[0] ^= (char)0x3E;
		return ca;
	}

	private static String decodeString(int key, char[] ca)
	{
		int key2 = key;
		for (int i = 0, l = ca.length; i < l; i++)
		{
			// Manual XOR "encryption"
			char c = ca[i];
			switch (i % 7)
			{
				case 0:
					key2 = key ^ 0x19;
					break;
				case 1:
					key2 = key ^ 0x76;
					break;
				case 2:
					key2 = key ^ 0x43;
					break;
				case 3:
					key2 = key ^ 0x5A;
					break;
				case 4:
					key2 = key ^ 0x0A;
					break;
				case 5:
					key2 = key ^ 0x2B;
					break;
				default:
					key2 = key ^ 0x3E;
					break;
			}
			c ^= key2;
			ca[i] = c;
		}
		return new String(ca).intern();
	}
}
