package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EnumSet;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

class PathEditDialog extends SolsaVoDialog implements ActionListener {
	private JTextField pathField;
	private JTextField directoryField;
	private ListItem entry;
	private int row;
	private boolean choosingDirectory;
	private boolean filterWasAccepted;
	final ObjectListPanel owner;
	private static final String[] STRINGS;
	
	PathEditDialog(final ObjectListPanel panel, final Window parent) {
		super(parent, true);
		this.owner = panel;
		this.buildUi();
	}
	
	@Override
	public void actionPerformed(final ActionEvent ev) {
		final String cmd = ev.getActionCommand();
		if (cmd.equals(PathEditDialog.STRINGS[1])) {
			String text = this.pathField.getText();
			if (this.owner.isCommand) {
				text = text + "" + this.directoryField.getText();
			}
			if (this.entry == null) {
				this.owner.model.add(new ListItem(text, true, null));
			} else {
				this.entry.text = text;
				this.owner.model.fireTableRowsUpdated(this.row, this.row);
			}
			this.setVisible(false);
		} else if (cmd.equals(PathEditDialog.STRINGS[6])) {
			this.setVisible(false);
		} else if (cmd.startsWith(PathEditDialog.STRINGS[13])) {
			final boolean chooseDirectory = cmd.equals(PathEditDialog.STRINGS[12]);
			final boolean created = this.owner.selector == null;
			if (created) {
				this.owner.selector = new DecoratedFileChooser(DialogType.CHOOSE, this, "", EnumSet.noneOf(ChooserOption.class), null);
				this.owner.selector.getDialog().setModal(true);
				this.owner.selector.setCurrentDirectory(DirectoryHistory.getLastDirectory());
				this.owner.selector.addActionListener(chooserEvent -> {
					if (chooserEvent.getActionCommand().equals(PathEditDialog.STRINGS[9])) {
						final File file = this.owner.selector.getSelectedFile();
						if (file == null) {
							return;
						}
						if (!this.choosingDirectory) {
							this.pathField.setText(file.getAbsolutePath());
						} else {
							this.directoryField.setText(file.getAbsolutePath());
						}
						this.owner.selector.setDialogVisible(false);
					}
				});
			}
			this.owner.selector.setDialogTitle((this.owner.isCommand && chooseDirectory) ? PathEditDialog.STRINGS[14] : this.owner.itemLabel);
			this.owner.selector.setFileSelectionMode(this.owner.isCommand && !chooseDirectory ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY);
			final boolean prevFilterState = this.filterWasAccepted;
			if (this.owner.isCommand && !this.choosingDirectory && !created) {
				this.filterWasAccepted = (this.owner.selector.getFileFilter() == ObjectListPanel.fileFilter);
			}
			if (this.choosingDirectory != chooseDirectory || created) {
				this.owner.selector.resetChoosableFileFilters();
				if (this.owner.isCommand && !chooseDirectory) {
					this.owner.selector.addChoosableFileFilter(ObjectListPanel.fileFilter);
					this.owner.selector.setFileFilter((created || prevFilterState) ? ObjectListPanel.fileFilter : this.owner.selector.getAcceptAllFileFilter());
				}
			}
			this.choosingDirectory = chooseDirectory;
			this.owner.selector.setDialogVisible(true);
		}
	}
	
	public void setEntry(final ListItem item, final int row) {
		this.entry = item;
		this.row = row;
		if (this.entry == null) {
			this.setTitle(PathEditDialog.STRINGS[2] + this.owner.itemLabel);
			this.pathField.setText("");
			if (this.directoryField != null) {
				this.directoryField.setText("");
			}
		} else {
			this.setTitle(PathEditDialog.STRINGS[8] + this.owner.itemLabel);
			this.pathField.setText(this.entry.getPart(0));
			if (this.directoryField != null) {
				this.directoryField.setText(this.entry.getPart(1));
			}
		}
		this.pack();
	}
	
	private void buildUi() {
		this.setTitle(PathEditDialog.STRINGS[7] + this.owner.itemLabel);
		final ContentPanel panel = new ContentPanel();
		this.getContentPane().add(panel);
		final String label = this.owner.isCommand ? PathEditDialog.STRINGS[4] : PathEditDialog.STRINGS[11];
		panel.addLabel(label, 16896);
		this.pathField = new TextInputField(30, label);
		panel.add(this.pathField, 650);
		panel.addButton(PathEditDialog.STRINGS[0], 641, this);
		if (this.owner.isCommand) {
			final String directoryLabel = PathEditDialog.STRINGS[15];
			panel.addLabel(directoryLabel, 16896);
			this.directoryField = new TextInputField(30, directoryLabel);
			panel.add(this.directoryField, 522);
			panel.addButton(PathEditDialog.STRINGS[13], 641, this).setActionCommand(PathEditDialog.STRINGS[3]);
		}
		panel.addButtonBar(PathEditDialog.STRINGS[5], PathEditDialog.STRINGS[10], 515, this);
		panel.finishLayout();
	}
	
	private static char[] toKeyChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			final char[] array = chars;
			final int n = 0;
			array[n] ^= '\u001d';
		}
		return chars;
	}
	
	// XORs each character with the key and a 7-step position mask.
	private static String xorDecode(final int key, char[] chars) {
		for (int i = 0; i < chars.length; ++i) {
			final char[] array = chars;
			final int n = i;
			array[n] ^= (char) (key ^ (int) ((i % 7 == 0) ? '\u001f' : ((i % 7 == 1) ? '\u0014' : ((i % 7 == 2) ? '(' : ((i % 7 == 3) ? '\u0010' : ((i % 7 != 4) ? '\u001d' : 't'))))));
		}
		return new String(chars).intern();
	}
	
	// Decodes the length-prefixed chunks of the string table.
	static {
		String[] decoded = new String[16];
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		outer:
		while (true) {
			int key = 97;
			++pos;
			String chunk = data.substring(pos, pos + chunkLength);
			int phase = -1;
			while (true) {
				String value = xorDecode(key, toKeyChars(chunk));
				switch (phase) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = data.charAt(pos);
						break;
					}
					STRINGS = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					length = "".length();
					chunkLength = '\u0012';
					pos = -1;
					break;
				}
				key = 22;
				++pos;
				chunk = data.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}
	}
}
