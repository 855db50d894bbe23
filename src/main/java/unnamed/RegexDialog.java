package unnamed;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

public final class RegexDialog extends SolsaVoDialog {

	private final JTextArea patternArea;
	private final JTextArea inputArea;
	private final JTextArea resultArea;

	public RegexDialog(Window owner) {
		super(owner);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		String appName = SystemInfo.getString(null);
		setTitle(appName == null ? strings[20] : (appName + strings[11]));

		patternArea = new InfoTextArea(4, 40, strings[12]);
		inputArea = new InfoTextArea(4, 40, strings[10]);
		resultArea = new InfoTextArea(4, 40, strings[1]);
		resultArea.setEditable(false);

		String[] titles = new String[] { strings[22], strings[21], strings[9] };
		JTextArea[] textAreas = new JTextArea[] { patternArea, inputArea, resultArea };

		Container ctnt = getContentPane();

		GridBagLayout gbl = new GridBagLayout();
		ctnt.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;

		JLabel label = new JLabel(strings[4]);
		gbl.setConstraints(label, gbc);
		ctnt.add(label);

		for (int i = 0; i < titles.length; i++) {
			gbc.weighty = 0.0001;
			gbc.insets.bottom = 0;
			label = new JLabel(titles[i]);
			gbl.setConstraints(label, gbc);
			ctnt.add(label);

			gbc.insets.bottom = 5;
			gbc.insets.top = 0;
			gbc.weighty = 1;
			JScrollPane scroller = new JScrollPane(textAreas[i]);
			gbl.setConstraints(scroller, gbc);
			ctnt.add(scroller);
			gbc.insets.top = 5;
		}

		String[] labels = new String[] { strings[23], strings[6], strings[16] };

		gbc.weighty = 0.0001;
		gbc.weightx = 0.0001;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;

		JButton defButton = null;

		for (int i = 0; i < labels.length; i++) {
			if (i == labels.length - 1) {
				gbc.gridwidth = GridBagConstraints.REMAINDER;
			}
			JButton btn = new JButton(labels[i]);
			if (i == 0) {
				defButton = btn;
			}
			gbl.setConstraints(btn, gbc);
			ctnt.add(btn);

			btn.addActionListener(ev -> {
				String command = ev.getActionCommand();
				if (command.equals(strings[19])) {
					resultArea.setText(computeResult(true));
					resultArea.setCaretPosition(0);
				} else if (command.equals(strings[7])) {
					resultArea.setText(computeResult(false));
					resultArea.setCaretPosition(0);
				} else if (command.equals(strings[5])) {
					dispose();
				}
			});
		}


		getRootPane().setDefaultButton(defButton);

		setDoublePack(true);
		pack();
		setLocationRelativeTo(owner);
	}

	private static String formatGroups(MatchResult matchResult) {
		StringBuilder output = new StringBuilder();

		int groupCount = matchResult.groupCount();
		if (groupCount == 0) {
			output.append(strings[17]);
		} else {
			for (int i = 1; i <= groupCount; i++) {
				if (i > 1) {
					output.append("\n");
				}
				output.append(strings[0]).append(i).append(strings[18]).append(matchResult.group(i)).append('"');
			}
		}

		return output.toString();
	}

	private String computeResult(boolean useMatchesMethod) {
		StringBuilder txtBuilder = new StringBuilder();

		Pattern pattern;
		try {
			pattern = Pattern.compile(patternArea.getText());
		} catch (PatternSyntaxException pse) {
			String msg = ExceptionMessages.messageOf(pse);
			return strings[15] + msg;
		}

		String input = inputArea.getText();
		if (input.isEmpty()) {
			txtBuilder.append(strings[14]);
		} else {
			if (useMatchesMethod) {
				// Use Matcher.matches() method
				try {
					Matcher m = pattern.matcher(input);
					if (m.matches()) {
						MatchResult matchResult = m.toMatchResult();
						txtBuilder.append(formatGroups(matchResult));
					} else {
						txtBuilder.append(strings[2]);
					}
				} catch (StackOverflowError soe) {
					// Java crashes on some regexp patterns, but provides this opportunity to catch.
					if (txtBuilder.length() > 0) {
						if (txtBuilder.charAt(txtBuilder.length() - 1) != '\n') {
							txtBuilder.append('\n');
						}
					}
					txtBuilder.append(strings[13]);
				}
			} else {
				// Use Matcher.find() method repeatedly
				try {
					Matcher m = pattern.matcher(input);
					int cnt = 0;
					while (m.find()) {
						if (cnt > 0) {
							txtBuilder.append('\n');
						}
						txtBuilder.append(strings[8]).append(cnt + 1).append('\n');
						txtBuilder.append(formatGroups(m.toMatchResult()));
						cnt++;
					}
					if (cnt == 0) {
						if (txtBuilder.length() > 0) {
							if (txtBuilder.charAt(txtBuilder.length() - 1) != '\n') {
								txtBuilder.append('\n');
							}
						}
						txtBuilder.append(strings[3]);
					}
				} catch (StackOverflowError soe) {
					// Java crashes on some regexp patterns, but provides this opportunity to catch.
					if (txtBuilder.length() > 0) {
						if (txtBuilder.charAt(txtBuilder.length() - 1) != '\n') {
							txtBuilder.append('\n');
						}
					}
					txtBuilder.append(strings[24]);
				}
			}
		}
		return txtBuilder.toString();
	}
	
	private static PatternSyntaxException passThrough(PatternSyntaxException exception) {
		return exception;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x64;
		}
		return chars;
	}

	// Decodes one entry of the encoded string table.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 89;
				break;
			case 1:
				mask = 80;
				break;
			case 2:
				mask = 48;
				break;
			case 3:
				mask = 33;
				break;
			case 4:
				mask = 33;
				break;
			case 5:
				mask = 62;
				break;
			default:
				mask = 100;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static final String[] strings;
	static {
		String[] decoded = new String[25];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		outer: while (true) {
			int key = 86;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int pass = -1;
			while (true) {
				String plain = decode(key, toChars(chunk));
				switch (pass) {
				case 0:
					decoded[count++] = plain;
					if ((pos += chunkLength) < length) {
						chunkLength = encoded.charAt(pos);
						break;
					}
					strings = decoded;
					break outer;

				default:
					decoded[count++] = plain;
					if ((pos += chunkLength) < length) {
						chunkLength = encoded.charAt(pos);
						continue outer;
					}
					encoded = "";
					length = "".length();
					chunkLength = '\u0007';
					pos = -1;
					break;
				}
				key = 114;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				pass = 0;
			}
		}
	}

}
