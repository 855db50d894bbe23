/*
 * A list editor used as a form field, showing a table of entries above a button bar, whose value
 * is newline-joined text. applyValue parses that text into rows: plain entries are decoded through
 * the shared codec, and in file mode indexed lines become rows for the form's files. getFieldValue
 * joins the rows' entry texts again and puts back, by row position, the lines it kept aside.
 * Button actions either confirm and remove the selected row or open a lazily made edit dialog for
 * a new or selected entry. Selection changes enable two buttons only for editable rows.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

@SuppressWarnings("serial")
class ObjectListPanel extends ContentPanel implements FieldComponent {
	private EntryTable table;
	/**
	 * The table's own model, taken in initTable; its rows are ListItem objects.
	 */
	EntryTableModel model;
	private final ButtonBar buttonBar;
	/**
	 * Chooses the table with three headers; otherwise a single column with its header hidden.
	 */
	final boolean isCommand;
	/**
	 * When set, applyValue turns index lines into rows for the form's files.
	 */
	private final boolean withFiles;
	/**
	 * Chosen in the constructor by withFiles first, then isCommand; it is used in the removal
	 * question.
	 */
	final String itemLabel;
	/**
	 * Made on the first add or edit and reused after that.
	 */
	private PathEditDialog editDialog;
	AttachedPart attachedPart;
	/** The file chooser of the edit dialog, made when it is first needed. */
	DecoratedFileChooser selector;

	/** Offers the folders and the files that can be run, for a command. */
	static final FileFilter fileFilter = new FileFilter() {
		@Override
		public boolean accept(File file) {
			return file.isDirectory() || file.canExecute();
		}

		@Override
		public String getDescription() {
			return "Programs";
		}
	};

    /**
     * Lines that applyValue keeps instead of turning into rows, keyed by the row count when they
     * were read; getFieldValue writes each before the row with that index, or at the end when the
     * key equals the row count.
     */
    private final Map<Integer, String> comments = new HashMap<>();

	/**
	 * Shared decoder for stored entries, taken once from Codec.getInstance.
	 */
	static final Codec codec;

	static final TextPair textPair;

    private static final String[] strings;

	// The UI strings are stored encoded and decoded once when the class loads.
	static {
		String[] decoded = new String[20];
		// The second block continues filling at the index where the first one stopped.
		int count = unpack("", 2, 41, decoded, 0);
		unpack("", 4, 81, decoded, count);
		strings = decoded;
		codec = Codec.getInstance();
		textPair = new TextPair(strings[15], strings[17]);
	}

	/**
	 * initTable must run before the scroller is added, since it creates the table.
	 */
	ObjectListPanel(boolean isCommand, boolean withFiles)
	{
        this.withFiles = withFiles;
		this.isCommand = isCommand;
        if (this.withFiles)
            this.itemLabel = strings[4];
        else if (this.isCommand)
            this.itemLabel = strings[10];
		else
			this.itemLabel = strings[7];
		initTable();
        add(new TableScroller(ObjectListPanel.this, table), 2|4|8|16|512);

		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
                handleAction(evt);
			}
		};
		buttonBar = addButtonBar(strings[19], 1,
                         listener, 1|16|16384);
		finishLayout();
		// No row is selected yet, so the two selection-dependent buttons start disabled.
		updateButtons(null);
	}

    /**
     * Dispatches on the action command. The remove and edit branches do nothing when no row is
     * selected or the row is not editable.
     */
    public void handleAction(ActionEvent evt)
    {
        String action = evt.getActionCommand();
        if (action.equals(strings[16])) {
            int row = table.getSelectedRow();
            if (row < 0)
                return;
            ListItem item = (ListItem)model.rowAt(row);
            if (item.isEditable()) {
                // Only option index 0 of the question goes on to remove the row; any other index
                // leaves it.
                if (OptionDialog.askQuestion(ObjectListPanel.this, strings[5] + itemLabel + strings[1] + item + strings[8],
                                             strings[11],
                                             strings[3], strings[6]).getOptionIndex() != 0)
                    return;
                model.removeRow(row);
            }
        } else if (action.equals(strings[14])) {
            // The owner is the enclosing dialog or frame, or none when the panel sits in neither.
            if (editDialog == null) {
                Window window = SwingUtilities.getWindowAncestor(ObjectListPanel.this);
                if (window instanceof JDialog)
                    editDialog = new PathEditDialog(ObjectListPanel.this, window);
                else if (window instanceof JFrame)
                    editDialog = new PathEditDialog(ObjectListPanel.this, window);
                else
                    editDialog = new PathEditDialog(ObjectListPanel.this, null);
            }
            // Passes no entry, unlike the edit branch, which passes the item and its row.
            editDialog.setEntry(null, 0);
            editDialog.setLocationRelativeTo(ObjectListPanel.this);
            editDialog.setVisible(true);
        } else if (action.equals(strings[18])) {
            int row = table.getSelectedRow();
            if (row < 0)
                return;
            ListItem item = (ListItem)model.rowAt(row);
            if (item.isEditable()) {
                if (editDialog == null) {
                    Window window = SwingUtilities.getWindowAncestor(ObjectListPanel.this);
                    if (window instanceof JDialog)
                        editDialog = new PathEditDialog(ObjectListPanel.this, window);
                    else if (window instanceof JFrame)
                        editDialog = new PathEditDialog(ObjectListPanel.this, window);
                    else
                        editDialog = new PathEditDialog(ObjectListPanel.this, null);
                }
                editDialog.setEntry(item, row);
                editDialog.setLocationRelativeTo(ObjectListPanel.this);
                editDialog.setVisible(true);
            }
        }
    }

	/**
	 * Example: rows A and B with a kept line X under key 1 give A, X, B on three lines; a line
	 * under key 2 would follow B.
	 */
	@Override
	public Object getFieldValue()
	{
		StringBuilder sb = new StringBuilder();
        Object[] items = model.getItems();

        for (int i = 0; i < items.length; i ++) {
            if (i > 0) {
                sb.append('\n');
            }
            String comment = comments.get(i);
            if (comment != null) {
                sb.append(comment);
                sb.append('\n');
            }
            sb.append(((ListItem)items[i]).getEntryText());
        }
        String comment = comments.get(items.length);
        if (comment != null) {
            // The separator is needed only when rows come before it, so an empty table yields just
            // the kept line.
            if (items.length > 0) {
                sb.append('\n');
            }
            sb.append(comment);
        }
		return sb.toString();
	}

	@Override
	public void setEditable(boolean editable)
	{
	}

	/**
	 * Replaces all rows with entries parsed from the text, one per line.
	 */
	@Override
	public void applyValue(Object value)
	{
		model.clear();
		String text = (String)value;
        String[] entries = NameMatcher.splitLines(text);
        File[] files = FormModel.getFiles();
        boolean[] used = null;
        if (withFiles) {
            // Tracks which file indexes already have a row, so a repeated reference is skipped.
            used = new boolean[files.length];
        }

		for (String entry : entries) {
            // File reference lines start with the index prefix or a tab; outside withFiles mode
            // they are dropped.
            if (entry.startsWith(strings[0]) || entry.startsWith("\t")) {
                if (used != null) {
                    boolean selected = entry.startsWith("");
                    int len = selected ? 3 : 2;
                    if (entry.length() >= len) {
                        // The index character sits at position 2 on a marked line and at 1
                        // otherwise, read as its offset from '0', so '3' means files[3];
                        // out-of-range or repeated indexes are skipped.
                        int index = entry.charAt(selected ? 2 : 1) - '0';

                        if (index >= 0 && index < files.length && !used[index]) {
                            File file = files[index];
                            // A reference to an empty file slot is kept as text under the next
                            // row's position, so getFieldValue writes it back in place.
                            if (file == null) {
                                comments.put(model.getRowCount(), entry);
                            } else {
                                used[index] = true;
                                String prefix = selected
                                    ? ""
                                    : "";
                                // File rows are not editable and carry a tab-plus-index tag.
                                model.add(new ListItem(prefix + "" + file.getAbsolutePath() + "", false, "\t" + index));
                            }
                        }
                    }
                }
                continue;
            }

            boolean selected = entry.startsWith("");
			String cmd = entry;
            if (selected)
                cmd = cmd.substring(1);

			// A NUL character splits an entry into two separately decoded parts; if either part
			// fails, the whole entry is dropped.
			int nullIndex = cmd.indexOf(0);
			if (nullIndex >= 0) {
				String key = codec.decode(cmd.substring(0, nullIndex));
				String suffix = codec.decode(cmd.substring(nullIndex+1));
                if (key != null && suffix != null)
                    cmd = key + "" + suffix;
                else
                    cmd = null;
            } else {
                cmd = codec.decode(cmd);
            }

            // Only entries that decoded become rows, and those rows are editable.
            if (cmd != null) {
                if (selected)
                    cmd = "" + cmd;
                model.add(new ListItem(cmd, true, null));
            }
		}

	}

	/**
	 * Command lists get a table with headers; other lists get one whose header is shrunk to zero
	 * size so it does not show.
	 */
	private void initTable()
	{
        if (isCommand) {
            String[] headers = { "", strings[13], strings[2] };
            table = new EntryTable(2, headers);
        } else {
            table = new EntryTable(1, null);
        }
        if (!isCommand)
            table.getTableHeader().setPreferredSize(new Dimension(0, 0));
        table.setShowGrid(false);

		model = (EntryTableModel)table.getModel();
		// Each selection change re-evaluates the buttons for the newly selected entry.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt)
			{
				updateButtons((ListItem)table.getSelectedEntry());
			}
		});
	}

	/**
	 * Both buttons are enabled only for a selected editable item; a null item disables them.
	 */
	private void updateButtons(ListItem item)
	{
		buttonBar.getButton(strings[12]).setEnabled(item != null
							   && item.isEditable());
        buttonBar.getButton(strings[9]).setEnabled(item != null
								   && item.isEditable());
	}

	/**
	 * Fills out from index count. It decodes a chunk of the given length with key, then reads the
	 * next character of data as the next chunk's length, until data runs out. Returns the index
	 * after the last string written, so a second call can continue there.
	 */
	private static int unpack(String data, int length, int key, String[] out, int count)
	{
		int pos = 0;
		while (true) {
			out[count++] = decode(key, toChars(data.substring(pos, pos + length)));
			pos += length;
			if (pos >= data.length())
				return count;
			length = data.charAt(pos);
			pos++;
		}
	}

	/**
	 * A chunk shorter than two characters has its first character flipped by an extra constant
	 * before the shared decoding.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x34;
		return chars;
	}

	/**
	 * XORs each character with key combined with a mask that repeats every seven positions, then
	 * interns the result.
	 */
	private static String decode(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i ++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 101;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 98;
					break;
				case 3:
					mask = 88;
					break;
				case 4:
					mask = 85;
					break;
				case 5:
					mask = 30;
					break;
				default:
					mask = 52;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
