/*
 * Builds a non-modal Swing dialog whose field components are created from FormModel's static
 * descriptor tables, then moves values between those components and the model. Subclasses create
 * single cells or per-row grid cells through the add methods; addCell also lays each one out as a
 * label and control pair, two pairs per row. loadValues pushes the model's values, selection and
 * content into every non-null cell, and saveValues copies them back and notifies listeners.
 * isModified compares cells with the model and gates both closing and saving. Labels and commands
 * come from a string table built in the static initializer, which runs before any instance exists.
 */
package unnamed;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

/** FormDialog edits the settings of a model through a set of single
		field components and a grid of per-row field components.
	*/
abstract class FormDialog extends SolsaVoDialog implements ActionListener {
	/**
	 * Four labels read from the decoded string table; the static initializer has already filled it
	 * because class initialization comes before any instance field initializer.
	 */
	public String buttonLabels[] = new String[]{
	(strings[20]),
	(strings[18]),
	(strings[6]),
	(strings[8]),};

	/**
	 * Indexed by field descriptor index; a slot stays null until an add method fills it, and every
	 * loop over it skips nulls.
	 */
	public FieldPanel cells[] = new FieldPanel[FormModel.FIELD_COUNT];
	/**
	 * Indexed as [row][grid descriptor index]; the constructor allocates rowCount rows of
	 * GRID_COLUMNS slots each.
	 */
	public FieldPanel gridCells[][];
	/**
	 * True only while loadValues is running.
	 */
	public boolean updating = false;
	public boolean closing = false;
	final FormModel model;

	FormDialog(FormModel formModel, JFrame owner) {
		super(owner, false);
		model = formModel;
		gridCells = new FieldPanel[FormModel.rowCount][];
		for (int i = 0; i < FormModel.rowCount; i++) {
			gridCells[i] = new FieldPanel[FormModel.GRID_COLUMNS];
		}
		// Closing the window does not hide it directly; the ClosingListener added next handles the
		// request.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new ClosingListener(this, formModel));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the first check returns early, so the later checks are not exclusive; each one is
		// tested in turn.
		String cmd = e.getActionCommand();
		if (cmd.equals(strings[23])) {
			apply();
			return;
		}
		if (cmd.equals(strings[1])) {
			reload(false);
			onShown();
		}
		if ((cmd.equals(strings[15]) || cmd.equals(strings[21])) && isModified()) {
			// Setting 84 is read before saving so the dialog is repacked only if saving changed
			// it.
			int scrollamt = model.getIntSetting(84);

			saveValues();

			if (scrollamt != model.getIntSetting(84) && cmd.equals(strings[3])) {
				pack();
			}
		}
		if (cmd.equals(strings[16])) {
			setVisible(false);
		}
		if (cmd.equals(strings[26])) {
			close();
		}
	}

	public void close() {
		// Asks for confirmation only when something differs from the model; declining leaves the
		// dialog open and unchanged.
		if (isModified() && !OptionDialog.confirmOk(this, strings[19])) {
			return;
		}
		setVisible(false);
	}

	public void onOpen() {
	}

	public void addLabel(int which) {
		LabelField field = new LabelField(FormModel.fieldDescriptors[which].label);
		cells[which] = new FieldPanel(field);
		field.setHorizontalTextPosition(SwingConstants.LEFT);
		field.setMargin(new Insets(0, 0, 0, 0));
		cells[which].setHorizontalTextPosition(SwingConstants.LEFT);
	}

	public void addIcon(int which) {
		IconButton2 field = null;
		// Descriptor type 1 gives a toggle and type 0 a plain button, both created with 4 as the
		// first argument.
		if (FormModel.fieldDescriptors[which].type == 1) {
			field = new IconToggle(4, FormModel.fieldDescriptors[which].label);
		} else if (FormModel.fieldDescriptors[which].type == 0) {
			field = new IconButton2(4, FormModel.fieldDescriptors[which].label);
		}

		cells[which] = new FieldPanel(field);
		cells[which].setHorizontalTextPosition(SwingConstants.LEFT);
	}

	public void addControl(int which) {
		FieldComponent field = null;

		// Chooses the component by descriptor type; a type 1 descriptor must be a RangeDescriptor,
		// and its slider starts at min, so min 0 and max 10 gives a slider at 0.
		if (FormModel.fieldDescriptors[which].type == 1) {
			RangeDescriptor desc = (RangeDescriptor) FormModel.fieldDescriptors[which];
			field = new IntSlider(desc.min, desc.max, desc.min);
		} else if (FormModel.fieldDescriptors[which].type == 5) {
			field = new ToggleGroupPanel(FormModel.toggleOptions, false);
		} else if (FormModel.fieldDescriptors[which].type == 0) {
			// text field
			field = new TextField(4, FormModel.fieldDescriptors[which].label);
		} else if (FormModel.fieldDescriptors[which].type == 2) {
			// button
			field = new ButtonField(this);
		} else if (FormModel.fieldDescriptors[which].type == 3) {
			field = new LimitedTextField(5, FormModel.fieldDescriptors[which].label);
		} else if (FormModel.fieldDescriptors[which].type == 4) {
			field = new LimitedTextField(6, FormModel.fieldDescriptors[which].label);
		} else if (FormModel.fieldDescriptors[which].type == 6) {
			ComboBox box = new ComboBox(FormModel.fieldDescriptors[which].label);
			box.addItem(strings[9]);
			box.addItem(strings[4]);
			box.addItem(strings[17]);
			field = box;
		} else if (FormModel.fieldDescriptors[which].type == 7) {
			ComboBox box = new ComboBox(FormModel.fieldDescriptors[which].label);
			box.addItem(strings[2]);
			box.addItem(strings[11]);
			box.addItem(strings[5]);
			field = box;
		}
		cells[which] = new FieldPanel(field);
		cells[which].setHorizontalTextPosition(SwingConstants.LEFT);
	}

	/**
	 * Lays out fields start to end minus one, giving each one its position within the range; start
	 * 10 and end 15 gives positions 0 to 4 and a count of 5.
	 */
	public void addRange(ContentPanel panel, int start, int end, boolean right, LabeledComboBox hlc) {
		for (int i = start; i < end; i++) {
			addCell(panel, i - start, i, end - start, right, hlc);
		}
	}

	/**
	 * Like addRange, but the field indices come from an array and the position is the array index.
	 */
	public void addRows(ContentPanel panel, int[] rows, boolean right, LabeledComboBox hlc) {
		for (int ln = 0; ln < rows.length; ln++) {
			addCell(panel, ln, rows[ln], rows.length, right, hlc);
		}
	}

	public void addCell(ContentPanel panel, int ln, int which, int count, boolean right, LabeledComboBox hlc) {
		int options = 0;

		// With right set, bit 0x200 goes only on the first two cells, which form the first row of
		// pairs.
		if (ln < 2 && right) {
			options |= 0x200;
		}
		// Sets 0x400 on every cell outside the last row of pairs; count 5 gives a limit of
		// 5+1-2=4, so positions 0 to 3 get it and the lone cell 4 does not, while count 4 gives a
		// limit of 2.
		if (ln < count + (count % 2) - 2) {
			options |= 0x400;
		}

		boolean showLabel = true;

		// The descriptor's class picks the creator; label descriptors carry their own text, so no
		// separate label is added for them.
		if (FormModel.fieldDescriptors[which] instanceof LabelDescriptor) {
			addLabel(which);
			showLabel = false;
		} else if (FormModel.fieldDescriptors[which] instanceof RangeDescriptor) {
			addControl(which);
		} else if (FormModel.fieldDescriptors[which] instanceof IconDescriptor) {
			addIcon(which);
		}

		ContentPanel cPanel = new ContentPanel();
		if (showLabel) {
			cPanel.addLabel(FormModel.fieldDescriptors[which].label,
					0x4022 | options)
				.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		if (showLabel) {
			cPanel.add(cells[which].getField(),
				0x418a | options);
		} else {
			// No label
			cPanel.addComponent(cells[which].getField(),
				0x4188 | options, 2);
		}
		cPanel.finishLayout();

		// Show "control + label"
		panel.add(cPanel, 17800);

		cells[which].setHorizontalTextPosition(SwingConstants.LEFT);
		// the last bit ends the row after every second cell and after the last one
		panel.add(cells[which],
			0x8080 | options
			| ((((ln & 1) == 1) || ln == count - 1) ? 1 : 0));

		// When a LabeledComboBox is given, each hyperlink field built here is registered with it.
		if (hlc != null && cells[which].getField() instanceof Hyperlink) {
			hlc.addLink((Hyperlink) cells[which].getField());
		}
	}

	public void addCharsetField(int which) {
		FieldComponent field;
		if (FormModel.fieldDescriptors[which].type == 1) {
			field = new TextField(FormModel.fieldDescriptors[which].label);
		} else if (FormModel.fieldDescriptors[which].type == 4) {
			FormModel.updateChoices();
			EditableComboBox box = new EditableComboBox(FormModel.fieldDescriptors[which].label);
			for (String item : FormModel.choices) {
				box.addItem(item);
			}
			field = box;
		} else if (FormModel.fieldDescriptors[which].type == 5) {
			field = new SpinnerTextField(3, 10, FormModel.fieldDescriptors[which].label);
		} else if (FormModel.fieldDescriptors[which].type == 9) {
			// The second argument is true only for field 93.
			field = new ObjectListPanel(false, which == 93);
		} else if (FormModel.fieldDescriptors[which].type == 11) {
			field = new ObjectListPanel(true, false);
		} else if (FormModel.fieldDescriptors[which].type == 12
			|| FormModel.fieldDescriptors[which].type == 13
			|| FormModel.fieldDescriptors[which].type == 14) {
			EditableComboBox box = new EditableComboBox(FormModel.fieldDescriptors[which].label);
			Charset defaultCharset;
			// The entry marked as default is the registry's system charset for type 13, UTF-8 for
			// type 14 and the JVM default charset for type 12.
			if (FormModel.fieldDescriptors[which].type == 13) {
				defaultCharset = CharsetRegistry.getSystemCharset();
			} else if (FormModel.fieldDescriptors[which].type == 14) {
				defaultCharset = StandardCharsets.UTF_8;
			} else {
				defaultCharset = Charset.defaultCharset();
			}
			for (CharsetEntry entry : CharsetRegistry.getEntries()) {
				Charset cs = entry.getCharset();
				// A registry entry without a charset still gets a fixed placeholder item, so the
				// box keeps one item per such entry.
				if (cs == null) {
					box.addItem(strings[28]);
				} else {
					String dispName = cs.displayName();
					// Charsets whose display name starts with a fixed prefix are left out of the
					// list.
					if (!dispName.startsWith(strings[13])) {
						String csName = cs.name();
						boolean selected = cs.equals(defaultCharset);
						String itemName;
						// The display name is used alone when it equals the canonical name;
						// otherwise the canonical name is appended after a separator, and the
						// default charset gets an extra suffix.
						if (csName.equals(dispName)) {
							itemName = dispName;
						} else {
							itemName = dispName + strings[10] + csName + "";
						}
						if (selected) {
							itemName += strings[0];
						}
						box.addItem(itemName);
					}
				}
			}
			field = box;
		} else {
			// Any descriptor type not handled above is an InternalError, so the table and this
			// method must stay in step.
			throw new InternalError(strings[27]);
		}

		cells[which] = new FieldPanel(field);
		cells[which].setHorizontalTextPosition(SwingConstants.LEFT);
		// Flag bit 2 in the descriptor makes the component editable.
		if ((FormModel.fieldDescriptors[which].flags & 2) != 0) {
			field.setEditable(true);
		}
	}

	public void addGridCellAuto(int which, int ln) {
		// Uses a size of 10 for text fields.
		addGridCell(which, ln, 10);
	}

	public void addGridCell(int which, int ln, int size) {
		FieldComponent field;
		// Puts the component in row ln under grid column which; types 7 and 15 both build an
		// ItemListField, differing in the boolean and the label string.
		if (FormModel.gridDescriptors[which].type == 1) {
			field = new TextField(size, FormModel.gridDescriptors[which].label);
		} else if (FormModel.gridDescriptors[which].type == 2) {
			EditableComboBox box = new EditableComboBox(FormModel.gridDescriptors[which].label);
			box.addItem(strings[25]);
			box.addItem(strings[12]);
			box.addItem(strings[7]);
			field = box;
		} else if (FormModel.gridDescriptors[which].type == 5) {
			field = new SpinnerTextField(3, 10, FormModel.gridDescriptors[which].label);
		} else if (FormModel.gridDescriptors[which].type == 7) {
			field = new ItemListField(this, FormModel.gridDescriptors[which].label, false, strings[24]);
		} else if (FormModel.gridDescriptors[which].type == 15) {
			field = new ItemListField(this, FormModel.gridDescriptors[which].label, true, strings[14]);
		} else {
			throw new InternalError(strings[22]);
		}
		gridCells[ln][which] = new FieldPanel(field);
		if ((FormModel.gridDescriptors[which].flags & 2) != 0) {
			field.setEditable(true);
		}
	}

	public abstract void apply();

	/**
	 * Returns true at the first cell whose value (compared with equals, called on the cell's
	 * value) or selection differs from the model, checking grid cells before single cells.
	 */
	public boolean isModified() {
		for (int i = 0; i < FormModel.rowCount; i++) {
			for (int j = 0; j < FormModel.GRID_COLUMNS; j++) {
				if (gridCells[i][j] != null) {
					if (!gridCells[i][j].getValue().equals(model.gridValues[i][j])) {
						return true;
					}
					if (gridCells[i][j].isSelected() != model.gridSelected[i][j]) {
						return true;
					}
				}
			}
		}
		for (int i = 0; i < FormModel.FIELD_COUNT; i++) {
			if (cells[i] != null) {
				if (!cells[i].getValue().equals(model.fieldValues[i])) {
					return true;
				}
				if (cells[i].isSelected() != model.fieldSelected[i]) {
					return true;
				}
			}
		}

		return false;
	}

	public void reload(boolean force) {
		loadValues(-1);
	}

	/**
	 * A negative ln loads every grid row, while ln 0 or more loads only that row because of the
	 * break; for example ln 2 starts at row 2 and stops after it. Single cells are always loaded.
	 * Content comes from the model's contentSource when one is set, otherwise from the descriptor.
	 */
	public void loadValues(int ln) {
		updating = true;
		for (int i = Math.max(ln, 0); i < FormModel.rowCount; i++) {
			for (int j = 0; j < FormModel.GRID_COLUMNS; j++) {
				if (gridCells[i][j] != null) {
					gridCells[i][j].setSelected(model.gridSelected[i][j]);
					gridCells[i][j].setValue(model.gridValues[i][j]);
					Object content = FormModel.gridDescriptors[j].content;
					if (model.contentSource != null) {
						content = model.contentSource.gridContents[i][j];
					}
					gridCells[i][j].setContent(content);
				}
			}
			if (ln >= 0) {
				break;
			}
		}
		for (int i = 0; i < FormModel.FIELD_COUNT; i++) {
			if (cells[i] != null) {
				cells[i].setValue(model.fieldValues[i]);
				cells[i].setSelected(model.fieldSelected[i]);
				Object content = FormModel.fieldDescriptors[i].content;
				if (model.contentSource != null) {
					content = model.contentSource.fieldContents[i];
				}
				cells[i].setContent(content);
			}
		}
		updating = false;
	}

	/**
	 * Copies every non-null cell into the model, then runs beforeSave, then notifies either the
	 * global ActionRouter for a shared model or the Project found for this model, if there is one.
	 */
	public void saveValues() {
		for (int i = 0; i < FormModel.rowCount; i++) {
			for (int j = 0; j < FormModel.GRID_COLUMNS; j++) {
				if (gridCells[i][j] != null) {
					model.gridValues[i][j] = gridCells[i][j].getValue();
					model.gridSelected[i][j] = gridCells[i][j].isSelected();
				}
			}
		}
		for (int i = 0; i < FormModel.FIELD_COUNT; i++) {
			if (cells[i] != null) {
				model.fieldValues[i] = cells[i].getValue();
				model.fieldSelected[i] = cells[i].isSelected();
			}
		}

		beforeSave();

		if (model.isShared()) {
			ActionRouter.getInstance().settingsChanged();
		} else {
			Project editor = Project.find(model);
			if (editor != null) {
				editor.settingsChanged();
			}
		}
	}

	public void onShown() {
	}

	public abstract void beforeSave();

	/**
	 * When showing a dialog that was hidden, packs it at once and again after pending events;
	 * every show re-centres it on its owner, then reloads values from the model. Hiding deselects
	 * the model's linked button.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			if (!isVisible()) {
				pack();
				SwingUtilities.invokeLater(() -> {
					pack();
				});
			}
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
		if (visible) {
			reload(true);
			onShown();
		} else if (model.linkedButton != null) {
			model.linkedButton.setSelected(false);
		}
	}

	/**
	 * Refreshes only the content of each cell from contentSource or the descriptor; values and
	 * selection are not touched.
	 */
	public void refreshValues() {
		for (int i = 0; i < FormModel.FIELD_COUNT; i++) {
			if (cells[i] != null) {
				Object content = FormModel.fieldDescriptors[i].content;
				if (model.contentSource != null) {
					content = model.contentSource.fieldContents[i];
				}
				cells[i].setContent(content);
			}
		}
		for (int i = 0; i < FormModel.rowCount; i++) {
			for (int j = 0; j < FormModel.GRID_COLUMNS; j++) {
				if (gridCells[i][j] != null) {
					Object content = FormModel.gridDescriptors[j].content;
					if (model.contentSource != null) {
						content = model.contentSource.gridContents[i][j];
					}
					gridCells[i][j].setContent(content);
				}
			}
		}
	}

	/**
	 * Holds 29 entries, filled once by the static initializer below.
	 */
	private static final String[] strings;
	static {
		// Decodes two sources in turn; within each, a segment is read, then the next character
		// gives the next segment's length. The first source starts with a length of 17 and uses
		// key 80; after it runs out, the second starts with a length of 21 and uses key 39, and
		// the table is published once that one is exhausted.
		String[] tmp = new String[29];
		int si = 0;
		String s = "";
		int slen = "".length();
		char credits = '\u0011';
		int sindex = -1;
		outer:
		while (true) {
			int xor = 80;
			sindex++;
			String part = s.substring(sindex, sindex + credits);

			int step = -1;
			while (true) {
				String arg = unscramble(xor, stringToChars(part));
				switch (step) {
					case 0:
						tmp[si++] = arg;
						if ((sindex += credits) < slen) {
							credits = s.charAt(sindex);
							break;
						}
						strings = tmp;
						break outer;
					default:
						tmp[si++] = arg;
						if ((sindex += credits) < slen) {
							credits = s.charAt(sindex);
							continue outer;
						}
						s = "";
						slen = "".length();
						credits = '\u0015';
						sindex = -1;
						break;
				}
				xor = 39;
				sindex++;
				part = s.substring(sindex, sindex + credits);
				step = 0;
			}
		}
	}

	/**
	 * A single-character array gets an extra XOR with 41 before the main step.
	 */
	private static char[] stringToChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] = (char) (c[0] ^ 41);
		}
		return c;
	}

	// XORs each character with the key combined with a position-dependent mask.
	private static String unscramble(int key, char[] chars) {
		int length = chars.length;
		for (int pos = 0; pos < length; pos++) {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 48;
					break;
				case 1:
					mask = 107;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 7;
					break;
				case 5:
					mask = 64;
					break;
				default:
					mask = 41;
					break;
			}
			// The mask repeats every 7 positions, so position 8 uses mask 107, and with key 80
			// that character is XORed with 80^107=59.
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
		}

		// Interning returns the canonical instance of each decoded string.
		return new String(chars).intern();
	}
}
