/*
 * A Swing panel base that wraps an EditorComponent and forwards most editing, search, file and
 * display calls to it. initialize must run before the other methods, because it builds the text
 * area, registers the editor's own actions plus extra key bindings, and assembles a popup menu
 * whose undo and redo entries a state listener keeps current. The added key bindings and menu
 * items route through one ActionListener into handleAction, which maps command strings to editor
 * calls, format options or print requests. Appended text is mirrored to an optional message sink
 * that open stores. Command names and labels come from a static string table filled when the class
 * loads.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class AbstractTextPanel extends JPanel implements EditorActions {
	protected EditorComponent textArea;
	private String title;
	/**
	 * Created in initialize and disabled until the text area's state listener reports that undo or
	 * redo is possible.
	 */
	private ActionMenuItem undoItem, redoItem;
	protected JButton actionButton;
	/**
	 * Null until open supplies a sink; while null, appended text goes only to the text area.
	 */
	protected MessageSource outputSink;
	final String identifier;
	private static final int MAX_LINE_LENGTH = 100;
	private static final String ELLIPSIS;
	/**
	 * The values 1 and 4 are distinct single bits, so they can be combined with bitwise OR.
	 */
	public static final int FLAG_SHOW_LINES = 1, FLAG_WRAP_LINES = 4;
	
	public AbstractTextPanel(String identifier) {
		this.identifier = identifier;
	}
	
	public void attachListener(ContentListener listener) {
		textArea.attachListener(listener);
	}
	
	/**
	 * Sends the whole array and limit to the text area, but mirrors only the first count chars to
	 * the sink.
	 */
	public void appendChars(char[] appened, int count, int limit) {
		textArea.appendChars(appened, count, limit);
		if (outputSink != null) {
			writeOutput(outputSink, new String(appened, 0, count), limit);
		}
	}
	
	public void appendText(String text, int limit) {
		char[] arr = text.toCharArray();
		textArea.appendChars(arr, arr.length, limit);
		if (outputSink != null) {
			writeOutput(outputSink, text, limit);
		}
	}
	
	/**
	 * Prints through the outputSink field with OUTPUT attributes; the msrc and limit arguments are
	 * not read here.
	 */
	protected void writeOutput(MessageSource msrc, String str, int limit) {
		outputSink.printStyled(str, Attributes.OUTPUT);
	}
	
	public void initialize(String title, boolean indent_style, boolean invert_comment_style, boolean show_lines, boolean do_color) {
		this.title = title;
		setLayout(new BorderLayout());
		// The lambda reads textArea only when the button fires, so it can be created before
		// textArea is assigned.
		actionButton = ButtonFactory.createButton(e -> textArea.setHighlighted(e.isSelected()), false);
		// createHeaderPanel runs while textArea is still null, so an implementation may use
		// actionButton but not the text area.
		add(createHeaderPanel(), stringTable[10]);
		textArea = new EditorComponent(new ViewTarget(this), indent_style, invert_comment_style, show_lines, do_color, this.title);
		BuildUtils.attach(textArea);
		add(textArea, stringTable[51]);
		// The tooltip ends with the line count, read after the text area has been built.
		actionButton.setToolTipText(stringTable[33] + textArea.lineCount() + "");
		FormModel.getInstance().addListener(new TooltipRefresher(this));
		ActionListener actionListener = e -> handleAction(e);
		final int shiftMask = InputEvent.SHIFT_DOWN_MASK;
		final int menuMask = AwtEventHooks.MENU_SHORTCUT_MASK;
		final InputMap iMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		final ActionMap aMap = getActionMap();
		// Each editor action is stored in the action map under its name value and bound in the
		// input map from its keystroke value to the same key.
		for (Action action : textArea.getActions()) {
			aMap.put(action.getValue(stringTable[52]), action);
			iMap.put((KeyStroke) action.getValue(stringTable[69]), action.getValue(stringTable[55]));
		}
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_C, menuMask, aMap, stringTable[13], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_C, menuMask | shiftMask, aMap, stringTable[37], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_X, menuMask, aMap, stringTable[4], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_V, menuMask, aMap, stringTable[15], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_Z, menuMask, aMap, stringTable[46], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_Y, menuMask, aMap, stringTable[7], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_F3, 0, aMap, stringTable[34], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_F3, shiftMask, aMap, stringTable[29], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_F4, 0, aMap, stringTable[42], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_F4, shiftMask, aMap, stringTable[30], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_F4, shiftMask, aMap, stringTable[11], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_P, menuMask, aMap, stringTable[68], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_F9, 0, aMap, stringTable[35], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_F9, shiftMask, aMap, stringTable[27], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_E, menuMask, aMap, stringTable[3], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_I, menuMask, aMap, stringTable[43], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_A, menuMask, aMap, stringTable[62], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_F2, 0, aMap, stringTable[48], actionListener);
		KeyBindingInstaller.bind(iMap, KeyEvent.VK_F2, shiftMask, aMap, stringTable[61], actionListener);
		// The first entry is added only when the platform check passes; the second is always
		// added.
		ActionMenu m1 = new ActionMenu(stringTable[64]);
		if (PlatformDetector.isVersion51OrLater()) {
			m1.addItem(stringTable[54], actionListener);
		}
		m1.addItem(stringTable[24], actionListener);
		undoItem = new ActionMenuItem(stringTable[46]);
		redoItem = new ActionMenuItem(stringTable[7]);
		final ActionMenu m2 = new ActionMenu(65535, stringTable[58], 'l', null, false, stringTable[20], actionListener);
		// Null entries in this array act as separators, and the undo and redo items are placed as
		// objects, not labels, so their state can be changed later.
		BookmarksPopupMenu popupMenu = new BookmarksPopupMenu(new Object[] {"", stringTable[1], stringTable[22], null, stringTable[36], m2, stringTable[16], undoItem, redoItem}, actionListener);
		undoItem.setEnabled(false);
		redoItem.setEnabled(false);
		undoItem.setActionCommand(stringTable[46]);
		redoItem.setActionCommand(stringTable[7]);
		// Items from this hook go in before the shared entries below; the default returns null,
		// which adds nothing.
		java.util.List<JMenuItem> extraitems = getExtraMenuItems();
		if (extraitems != null && !extraitems.isEmpty()) {
			for (JMenuItem item : extraitems) {
				popupMenu.add(item);
			}
		}
		ActionMenu.populate(popupMenu, new Object[] {
			stringTable[56],
				new ActionMenu(65535, stringTable[29], '\0', null, false, stringTable[14], actionListener),
				textArea.getStatusMenuItem(),
				null,
				new ActionMenu(65535, stringTable[38], '\0', null, false, stringTable[65], actionListener),
				m1,
			null,
			new ActionMenu(65535, stringTable[5], '\0', null, false, stringTable[39], actionListener),
		}, actionListener);
		
		// These items go after a separator at the end of the menu, and a null entry becomes
		// another separator.
		java.util.List<JMenuItem> editorMenuItems = getEditMenuItems();
		if (editorMenuItems != null && !editorMenuItems.isEmpty()) {
			popupMenu.addSeparator();
			for (JMenuItem item : editorMenuItems) {
				if (item == null) {
					popupMenu.addSeparator();
				} else {
					popupMenu.add(item);
				}
			}
		}
		textArea.setPopupMenu(popupMenu);
		// Runs on each editor state change, refreshing enabled state and prefixing the undo and
		// redo labels.
		textArea.setStateListener(state -> {
			undoItem.setEnabled(state.canUndo());
			undoItem.setText(stringTable[49] + state.getUndoLabel());
			redoItem.setEnabled(state.canRedo());
			redoItem.setText(stringTable[19] + state.getRedoLabel());
		});
		// Done last, so the editor holds a reference to this panel only once menus and bindings
		// exist.
		textArea.setEditorActions(this);
	}
	
	public abstract JPanel createHeaderPanel();
	
	/**
	 * Looks only at the record for the last line; returns false when that line has none.
	 */
	public boolean goToPreviousPage() {
		int p = textArea.lineCount();
		FileRecord record = textArea.getFileRecordAt(p-1);
		if (record != null) {
			ViewUtils.activate(this);
			record.setSelected(false);
			return true;
		}
		return false;
	}
	
	/**
	 * Scans from the start index for the first matching line that has a FileRecord, activates this
	 * panel and deselects that record, then stops; if no line qualifies, nothing changes.
	 */
	public void dismissFirstMatch() {
		int max = textArea.lineCount();
		for (int p = textArea.getStartIndex();p < max;p++) {
			if (textArea.isMatchAt(p)) {
				FileRecord record = textArea.getFileRecordAt(p);
				if (record != null) {
					ViewUtils.activate(this);
					record.setSelected(false);
					return;
				}
			}
		}
	}
	
	@Override
	public void discard() {
		textArea.discardChanges();
	}
	
	@Override
	public void copyToClipboard() {
		textArea.copySelection();
	}
	
	/**
	 * Copies first and then clears, so the removed text is already on the clipboard.
	 */
	@Override
	public void cutSelection() {
		textArea.copySelection();
		textArea.clearSelection();
	}
	
	public void setFormatOptions(EnumSet<ConversionOption> options) {
		textArea.setFormatOptions(options);
	}
	
	public void setOptions(int lineMask, boolean indentStyle, boolean invertCommentStyle, boolean doColor) {
		textArea.setOptions(lineMask, indentStyle, invertCommentStyle, doColor);
	}
	
	public void highlightMatches(String match) {
		int end = textArea.lineCount(), start = textArea.getStartIndex(), lastMatchStart = -1;
		List<Integer> ranges = new ArrayList<>();
		for (int p = start;p <= end;p++) {
			boolean isMatch = false;
			if (p < end) {
				String line = textArea.getLine(p);
				try {
					isMatch = line.matches(match);
				} catch (StackOverflowError err) {
					isMatch = false;
				}
			}
			try {
				if (isMatch) {
					if (lastMatchStart == -1) {
						lastMatchStart = p;
					}
				} else if (lastMatchStart != -1) {
					if (p-1 >= lastMatchStart) {
						ranges.add(lastMatchStart);
						ranges.add(p-1);
					}
					lastMatchStart = -1;
				}
			} catch (StackOverflowError err) {
				// wrapError returns its argument unchanged, so the same error is rethrown.
				throw wrapError(err);
			}
		}
		textArea.setVisibleRanges(ranges);
	}
	
	public List<JMenuItem> getExtraMenuItems() {
		return null;
	}
	
	@Override
	public String getTitle() {
		return title;
	}
	
	public EditorComponent getTextArea() {
		return textArea;
	}
	
	public List<JMenuItem> getEditMenuItems() {
		return null;
	}
	
	public void reset() {
		textArea.clear();
	}
	
	public void removeListener(ContentListener listener) {
		textArea.removeListener(listener);
	}
	
	@Override
	public void requestFocus() {
		textArea.focus();
	}
	
	/**
	 * The newline goes on before appending; highlighting is queued with invokeLater so it runs on
	 * the event thread after the append.
	 */
	public void appendLine(String line) {
		textArea.append(line + "\n");
		if (isEventThreadSafe()) {
			SwingUtilities.invokeLater(() -> textArea.highlightMatches(line));
		}
	}
	
	public void setEditable(boolean newState) {
		textArea.setEditable(newState);
	}
	
	public void saveTo(OutputStream out, Charset charset) {
		textArea.write(out, charset);
	}
	
	public void saveFile() {
		textArea.save();
	}
	
	public void setWrap(boolean newState) {
		textArea.setWrap(newState);
	}
	
	public void setSelectionListener(SelectionListener sl) {
		textArea.setSelectionListener(sl);
	}
	
	public void setReadOnly(boolean newState) {
		textArea.setLocked(newState);
	}
	
	public void onLineChanged(int pos) {}
	
	/**
	 * The sink is stored before the file is opened, so later appends are mirrored to it.
	 */
	public void open(File f, String md, Project proj, File seekFile, MessageSource sink) {
		outputSink = sink;
		textArea.open(f, md, proj, seekFile);
	}
	
	/**
	 * Returns false when no branch matches the command and true otherwise. One print branch
	 * matches by prefix, not equality.
	 */
	protected boolean handleAction(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals(stringTable[6])) {
			copyToClipboard();
		} else if (command.equals(stringTable[23])) {
			setFormatOptions(EnumSet.of(ConversionOption.CSD_TO_SPACE, ConversionOption.STRIP_INDENT));
		} else if (command.equals(stringTable[17])) {
			setFormatOptions(EnumSet.of(ConversionOption.BLACK_TEXT));
		} else if (command.equals(stringTable[0])) {
			setFormatOptions(EnumSet.of(ConversionOption.CSD_TO_SPACE, ConversionOption.STRIP_INDENT, ConversionOption.BLACK_TEXT));
		} else if (command.equals(stringTable[12])) {
			textArea.clearSelection();
		} else if (command.equals(stringTable[59])) {
			// Inserts the character with code 4 into the text.
			textArea.insert((char) 4, false);
		} else if (command.equals(stringTable[50])) {
			textArea.findNext();
		} else if (command.equals(stringTable[9])) {
			textArea.findPrevious();
		} else if (command.equals(stringTable[47])) {
			textArea.indent();
		} else if (command.equals(stringTable[28])) {
			textArea.unindent();
		} else if (command.equals(stringTable[44])) {
			textArea.setShowLines(true);
		} else if (command.equals(stringTable[26])) {
			textArea.setShowLines(false);
		} else if (command.equals(stringTable[67])) {
			textArea.setShowWhitespace(false);
		} else if (command.equals(stringTable[60])) {
			textArea.setShowWhitespace(true);
		} else if (command.equals(stringTable[40])) {
			textArea.toggleComment();
		} else if (command.equals(stringTable[21])) {
			discard();
		} else if (command.equals(stringTable[41])) {
			ActionRouter.getInstance().showPageSetup();
		} else if (command.equals(stringTable[63])) {
			cutSelection();
		} else if (command.equals(stringTable[31])) {
			ActionRouter.getInstance().print(this, PrintType.PRINT_PS_FILE);
		} else if (command.equals(stringTable[2])) {
			ActionRouter.getInstance().print(this, PrintType.PRINT_POSTSCRIPT);
		} else if (command.equals(stringTable[45])) {
			ActionRouter.getInstance().print(this, PrintType.PRINT_RTF);
		} else if (command.startsWith(stringTable[8]) || command.equals(stringTable[53])) {
			ActionRouter.getInstance().print(this, PrintType.PRINT_NATIVE);
		} else if (command.equals(stringTable[25])) {
			ActionRouter.getInstance().print(this, PrintType.PRINT_JAVA);
		} else if (command.equals(stringTable[32])) {
			textArea.setBlackText(false);
		} else if (command.equals(stringTable[66])) {
			textArea.setBlackText(true);
		} else {
			return false;
		}
		return true;
	}
	
	public boolean isEventThreadSafe() {
		return true;
	}
	
	/**
	 * Collects at most 10 lines from the start index, each followed by a newline. A line of 100 or
	 * more characters keeps its first 100 minus the length of stringTable[18] characters, followed
	 * by ELLIPSIS. Text that is only whitespace returns "".
	 */
	public String getVisibleText() {
		int end = textArea.lineCount();
		int start = textArea.getStartIndex();
		StringBuilder sb = new StringBuilder();
		int milestone = 10;
		for (int p = start;p < end && p < start + milestone;p++) {
			String line = textArea.getLine(p);
			if (line.length() < MAX_LINE_LENGTH) {
				sb.append(line);
			} else {
				sb.append(line, 0, MAX_LINE_LENGTH - stringTable[18].length());
				sb.append(ELLIPSIS);
			}
			sb.append('\n');
		}
		String str = sb.toString();
		if (str.trim().isEmpty()) {return "";}
		return str;
	}
	
	@Override
	public TextModel getModel() {
		return getTextArea();
	}
	
	private static final String[] stringTable;
	
	static {
		// The table has 70 slots; the second block starts at the index where the first one
		// stopped, and ELLIPSIS is read only after both blocks are in place.
		String[] table = new String[70];
		int count = decodeBlock(table, 0, "", 33, 50);
		decodeBlock(table, count, "", 5, 75);
		stringTable = table;
		ELLIPSIS = stringTable[57];
	}
	
	// A block is a run of chunks, each but the first preceded by its length as one char.
	private static int decodeBlock(String[] table, int count, String block, int firstLength, int key) {
		int length = block.length();
		int chunkLength = firstLength;
		int pos = 0;
		while (true) {
			table[count++] = decodeString(key, toKeyChars(block.substring(pos, pos + chunkLength)));
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			// The char after each chunk is read as a number and used as the next chunk's length.
			chunkLength = block.charAt(pos);
			pos++;
		}
	}
	
	private static StackOverflowError wrapError(StackOverflowError e) {
		return e;
	}
	
	/**
	 * Only a one-char chunk gets an extra XOR of its single char with 0x19.
	 */
	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x19;
		}
		return chars;
	}
	
	/**
	 * Each char is XORed with key ^ mask, where the mask depends on i % 7 and positions 5 and 6
	 * both use 25. With key 50 at index 8, 8 % 7 is 1, the mask is 8 and the char is XORed with
	 * 58. The interned result is shared with any equal string.
	 */
	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 21;
					break;
				case 3:
					mask = 11;
					break;
				case 4:
					mask = 85;
					break;
				case 5:
					mask = 25;
					break;
				default:
					mask = 25;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
