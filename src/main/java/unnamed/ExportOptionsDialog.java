/*
 * Builds a Swing options frame with input, output, log and auxiliary path fields, a file-type
 * combo, a charset combo, two check boxes, level and size boxes, a page-number field and a filter
 * box. The getters read the live component values on demand and validate them, showing an error
 * dialog and returning null or -1 when input is bad. The type combo's listener keeps the chosen
 * filter in selectedFilter, which getFileFilter returns. The button bar passes one action command
 * on to the caller's listener and hides the frame for any other command. All labels, messages and
 * commands come from the static strings table, which is decoded once when the class loads.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class ExportOptionsDialog {
	private final JFrame frame;
	private final PatternBox filterTextField;
	private final FileChooserField inputPathField;
	private final PatternBox levelField;
	private FileFilter selectedFilter;
	private final JComboBox<CharsetEntry> charsetCombo;
	private final JCheckBox enabledCheckBox;
	private final JCheckBox optionCheckBox;
	private final FileChooserField outputPathField;
	private final FileChooserField logPathField;
	private final FileChooserField auxPathField;
	private final PatternBox sizeField;
	private final JTextField pageNumbersField;
	/**
	 * Single shared instance, reused for every typed pattern that matches no listed filter.
	 */
	private final ExtensionFileFilter customFilter = new ExtensionFileFilter("");

	/**
	 * The parent supplies only the graphics configuration, and actionListener receives only the
	 * confirming button's events.
	 */
	public ExportOptionsDialog(Component parent, ActionListener actionListener) {
		frame = new DialogFrame(this, strings[44], new RedHighlightIconData(this), parent.getGraphicsConfiguration());
		frame.setTitle(strings[5]);
		ContentPanel panel = new ContentPanel();
		frame.getContentPane().add(panel, strings[16]);
		panel.addLabel(strings[32], 34329);
		inputPathField = new FileChooserField(strings[32], 1);
		panel.add(inputPathField, 32795);
		JComboBox<FileKindFilter> typeCombo = new CharsetComboBox<>(strings[30]);
		typeCombo.setEditable(true);
		// Two special kinds go first, then each registry kind by index except index 10.
		typeCombo.addItem(FileKindFilter.ofKind(-1));
		typeCombo.addItem(FileKindFilter.ofKind(-2));
		for (int i = 0; i < FilterRegistry.getCount(); i++) {
			if (i == 10)
				continue;
			typeCombo.addItem(FileKindFilter.ofKind(i));
		}
		// An unbounded maximum size lets the row layout stretch the combo to any free width.
		typeCombo.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		typeCombo.addItemListener(itemEvent -> {
			// Item listeners also fire on deselection, and only the SELECTED event should update
			// the filter.
			if (itemEvent.getStateChange() != ItemEvent.SELECTED)
				return;
			JComboBox comboBox = (JComboBox) itemEvent.getSource();
			Object selectedItem = AwtEventHooks.getSelectedItem(comboBox);
			// Reselecting an item with the current filter's name does nothing, so the custom
			// filter is not parsed again.
			if (this.selectedFilter != null && this.selectedFilter.toString().equals(selectedItem.toString()))
				return;
			if (selectedItem instanceof FileFilter) {
				this.selectedFilter = (FileFilter) selectedItem;
				return;
			}
			// Typed text: match an existing filter by name, otherwise use it as a custom pattern
			String filterName = (String) selectedItem;
			// A non-FileFilter item in this editable combo is taken to be the typed String, and
			// the first listed filter whose toString matches it wins.
			int itemCount = typeCombo.getItemCount();
			boolean found = false;
			for (int i = 0; i < itemCount; i++) {
				FileFilter candidate = typeCombo.getItemAt(i);
				if (candidate.toString().equals(filterName)) {
					this.selectedFilter = candidate;
					found = true;
					break;
				}
			}
			if (!found) {
				// Reparsing mutates the shared customFilter, so a filter returned earlier by
				// getFileFilter changes along with it.
				customFilter.parsePatterns(filterName);
				this.selectedFilter = customFilter;
			}
		});
		ContentPanel typeRow = new ContentPanel();
		typeRow.addLabel(strings[22], 33024);
		typeRow.add(typeCombo, 32792);
		typeRow.addLabel(strings[33], 33024);
		charsetCombo = new CharsetComboBox<>(strings[33]);
		for (CharsetEntry entry : CharsetRegistry.getEntries()) {
			charsetCombo.addItem(entry);
		}
		typeRow.add(charsetCombo, 32793);
		typeRow.finishLayout();
		panel.add(typeRow, 34201);
		ContentPanel optionRow = new ContentPanel();
		// The enabled box starts checked and the option box starts unchecked.
		enabledCheckBox = new JCheckBox(strings[11], true);
		optionRow.add(enabledCheckBox, 33792);
		optionCheckBox = new JCheckBox(strings[31], false);
		optionRow.add(optionCheckBox, 33817);
		optionRow.finishLayout();
		panel.add(optionRow, 34201);
		panel.addLabel(strings[38], 33817);
		outputPathField = new FileChooserField(strings[8]);
		panel.add(outputPathField, 32795);
		panel.addLabel(strings[9], 33817);
		logPathField = new FileChooserField(strings[35]);
		panel.add(logPathField, 32795);
		panel.addLabel(strings[45], 33817);
		auxPathField = new FileChooserField(strings[12]);
		panel.add(auxPathField, 32795);
		ContentPanel levelRow = new ContentPanel();
		levelRow.addLabel(strings[23], 33024);
		levelField = new PatternBox(10, 10, false, new String[]{"", "", strings[18], strings[36], strings[29]},
				strings[40]);
		// The initial selection is set separately from the preset list passed to the constructor.
		levelField.setSelectedItem(strings[27]);
		levelRow.add(levelField, 32792);
		levelRow.addLabel(strings[37], 33024);
		String sizeLabel = strings[37];
		sizeField = new PatternBox(10, 10, false, new String[]{"", strings[28], strings[15], strings[41]},
				sizeLabel);
		sizeField.setSelectedItem(strings[26]);
		levelRow.add(sizeField, 32793);
		levelRow.finishLayout();
		panel.add(levelRow, 34201);
		ContentPanel pageRow = new ContentPanel();
		pageRow.addLabel(strings[24], 33024);
		pageNumbersField = new TextInputField(strings[24]);
		pageNumbersField.setText(strings[20]);
		pageRow.add(pageNumbersField, 32794);
		pageRow.finishLayout();
		panel.add(pageRow, 34203);
		panel.addLabel(strings[34], 33817);
		filterTextField = new FilterListField(this, 10, 10, false, new String[]{""}, strings[34]);
		filterTextField.setSelectedItem("");
		panel.add(filterTextField, 32795);
		panel.addSpacing(97);
		// Only the command matching strings[39] reaches the caller, so the caller decides when to
		// hide the frame after confirming.
		panel.addButtonBar(strings[25], strings[21], 515, actionEvent -> {
			if (actionEvent.getActionCommand().equals(strings[39])) {
				actionListener.actionPerformed(actionEvent);
			} else {
				// Hiding instead of disposing keeps the entered values for the next time the frame
				// is shown.
				this.setVisible(false);
			}
		});
		panel.finishLayout();
	}

	public Charset getCharset() {
		// The charset comes from whichever registry entry is selected, in the registry's order.
		CharsetEntry charsetEntry = AwtEventHooks.getSelectedItem(charsetCombo);
		return charsetEntry.getCharset();
	}

	public File getInputFile() {
		String filePath = inputPathField.getFieldText().trim();
		// The input path is the only required path: a blank or all-whitespace value shows an
		// error, while the other path getters return null without a message.
		if (filePath.isEmpty()) {
			OptionDialog.showError(frame, strings[10]);
			return null;
		} else {
			return new File(filePath);
		}
	}

	public FileFilter getFileFilter() {
		return selectedFilter;
	}

	public File getAuxFile() {
		String filePath = auxPathField.getFieldText().trim();
		if (filePath.isEmpty())
			return null;
		else
			return new File(filePath);
	}

	public JFrame getFrame() {
		return frame;
	}

	public List<Integer> getPageNumbers() {
		// String.split keeps a leading empty token but drops trailing ones, and an empty field
		// yields one empty token, so the result is [Integer.MAX_VALUE].
		String[] tokens = pageNumbersField.getText().split(strings[19]);
		List<Integer> pageNumbers = new ArrayList<>();
		for (String token : tokens) {
			Integer pageNumber;
			if (token.equals("") || token.equals("")) {
				// The MAX_VALUE sentinel stands for an empty token and bypasses the 1 to 100 range
				// check.
				pageNumber = Integer.MAX_VALUE;
			} else {
				try {
					pageNumber = Integer.parseInt(token);
				} catch (NumberFormatException ex) {
					// Unparsable text becomes 0, so the range check below rejects it and the
					// message quotes the original token.
					pageNumber = 0;
				}
				if (pageNumber < 1 || pageNumber > 100) {
					OptionDialog.showError(frame, strings[42] + token + strings[0]);
					return null;
				}
			}
			// Duplicates are rejected, two empty tokens included: given tokens 3 and 3, the second
			// hits contains and the method returns null.
			if (pageNumbers.contains(pageNumber)) {
				OptionDialog.showError(frame, strings[3] + token + strings[4]);
				return null;
			}
			pageNumbers.add(pageNumber);
		}
		return pageNumbers;
	}

	public int getLevel() {
		String levelText = levelField.getCurrentText();
		try {
			int levelValue = Integer.parseInt(levelText);
			// The valid range is 0 to 99 inclusive, so -1 can safely signal an error to callers.
			if (levelValue < 0 || levelValue > 99) {
				OptionDialog.showError(frame, strings[2] + levelText + strings[1]);
				return -1;
			}
			return levelValue;
		} catch (NumberFormatException e) {
			OptionDialog.showError(frame, strings[14] + levelText + strings[7]);
			return -1;
		}
	}

	public File getLogFile() {
		String filePath = logPathField.getFieldText().trim();
		if (filePath.isEmpty())
			return null;
		else
			return new File(filePath);
	}

	public String getFilterText() {
		// Unlike the path fields, the text is not trimmed, so a blank that is not empty is
		// returned as is.
		String filterText = filterTextField.getCurrentText();
		if (filterText.isEmpty())
			return null;
		else
			return filterText;
	}

	public File getOutputFile() {
		String filePath = outputPathField.getFieldText().trim();
		if (filePath.isEmpty())
			return null;
		else
			return new File(filePath);
	}

	public int getSize() {
		String sizeText = sizeField.getCurrentText();
		try {
			int sizeValue = Integer.parseInt(sizeText);
			// For example, "7" fails with an error and -1, "24" returns 24, and "abc" takes the
			// NumberFormatException branch.
			if (sizeValue < 8 || sizeValue > 24) {
				OptionDialog.showError(frame, strings[13] + sizeText + strings[43]);
				return -1;
			}
			return sizeValue;
		} catch (NumberFormatException e) {
			OptionDialog.showError(frame, strings[6] + sizeText + strings[17]);
			return -1;
		}
	}

	public boolean isEnabledChecked() {
		return enabledCheckBox.isSelected();
	}

	public boolean isOptionChecked() {
		return optionCheckBox.isSelected();
	}

	public void setVisible(boolean value) {
		frame.setVisible(value);
	}

	public void reset() {
		// Only the three pattern boxes store history; the paths, check boxes and page numbers stay
		// as they are.
		levelField.storeHistory();
		sizeField.storeHistory();
		filterTextField.storeHistory();
	}

	/**
	 * Indexed everywhere for labels, messages and action commands, so entries must keep their
	 * positions.
	 */
	private static final String[] strings;

	// Decodes the string table from two encoded segments, each with its own key
	static {
		String[] decoded = new String[46];
		int index = 0;
		String input = "";
		int length = input.length();
		// This char gives the first chunk's length, and after each chunk the char that follows it
		// gives the next chunk's length.
		char chunkSize = ')';
		int offset = -1;
		int key = 23;
		boolean secondSegment = false;

		while (true) {
			// The pre-increment skips the length char, and starting at -1 makes the first chunk
			// begin at 0.
			offset += 1;
			String substring = input.substring(offset, offset + chunkSize);
			char[] decodedChars = toXorChars(substring);
			String decodedString = decryptString(key, decodedChars);
			decoded[index++] = decodedString;
			offset += chunkSize;
			if (offset < length) {
				chunkSize = input.charAt(offset);
				continue;
			}
			// After the first segment ends, the state is reloaded with the second segment's own
			// initial length and key, and the second segment's end stops the loop.
			if (secondSegment) {
				break;
			}
			secondSegment = true;
			input = "";
			length = input.length();
			chunkSize = '\r';
			offset = -1;
			key = 102;
		}

		strings = decoded;
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		// Only one-char chunks get this extra XOR before the shared pass, and longer chunks pass
		// through unchanged.
		if (chars.length < 2) {
			chars[0] ^= 0x60;
		}
		return chars;
	}

	private static String decryptString(int i, char[] c) {
		// Each char is XORed with key ^ mask, where the mask is picked by position mod 7, so
		// position 8 uses case 1, mask 18. XOR is its own inverse, so the same pass reverses
		// itself, and interning lets equal entries share one instance.
		for (int idx = 0, len = c.length, key = i; len > idx; ++idx) {
			int maskResult;
			switch (idx % 7) {
				case 0 -> maskResult = 68;
				case 1 -> maskResult = 18;
				case 2 -> maskResult = 51;
				case 3 -> maskResult = 53;
				case 4 -> maskResult = 2;
				case 5 -> maskResult = 126;
				default -> maskResult = 96;
			}
			c[idx] = (char) (c[idx] ^ (key ^ maskResult));
		}

		return new String(c).intern();
	}
}
