package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ConsolePanel extends JPanel implements EditorActions {
	private static final String[] strings;

	private static final String truncationMarker;

	public final static int
		FLAG_FLUSH = 0x01,
		FLAG_PARTIAL = 0x04;

	EditorComponent textArea;
	private JButton toggleButton;
	private ActionMenuItem wrapAction;
	private boolean running;
	private int maxLines = 2000, keepLines = 1000;
	private int scrollIndex;
	private MessageSource outputListener;
	private final String title;
	final String key;
	private final StringBuilder lineBuffer = new StringBuilder();
	private boolean forceFlush;
	private boolean endedWithCr;
	private boolean sticky;

	private static final int MAX_LINE_LENGTH = 100;

	JButton followButton;

	public ConsolePanel(int maxLines, int keepLines, String title, String key) {
		this.title = title;
		this.maxLines = maxLines;
		this.keepLines = keepLines;

		this.key = key;

		buildLayout();
	}

	public ConsolePanel(String title, String key) {
		this.title = title;
		this.key = key;
		buildLayout();
	}

	public void write(char[] chars, int start, int len, Charset charset, int flags) {
		if (outputListener != null)
			outputListener.printStyled(new String(chars, start, len), Attributes.OUTPUT);

		int end = start + len;

		if (endedWithCr && len > 0 && chars[start] == '\n') {
			// the previous chunk ended with a carriage return
			start++;
		} else if ((flags & 0x10) != 0 && len > 0 && chars[start] == '\n'
				&& lineBuffer.length() == 0) {
			// skip a leading newline while the line buffer is empty
			start++;
		}

		boolean textAdded = false;
		int idx = start;

		if ((flags & FLAG_FLUSH) != 0)
			forceFlush = true;

		for(;;) {
			int nextNewline = -1;

			for(int i = idx; i < end; i++) {
				if (chars[i] < 0x20 && (chars[i] == '\r' || chars[i] == '\n')) {
					nextNewline = i;
					break;
				}
			}

			if (nextNewline < 0) {
				if (textAdded && !textArea.isBusy()) {
					scrollToBottom();

					if ((flags & FLAG_FLUSH) != 0)
						textArea.flushPending();
				}

				lineBuffer.append(chars, idx, end - idx);
				return;
			}

			lineBuffer.append(chars, idx, nextNewline - idx);

			idx = nextNewline + 1;

			endedWithCr = false;

			if (chars[nextNewline] == '\r') {
				if (end > idx) {
					if (chars[idx] == '\n') {
						idx++;
					}
				} else
					endedWithCr = true;
			}

			int lineFlags = forceFlush ? FLAG_FLUSH : 0;

			if ((flags & FLAG_PARTIAL) != 0) {
				boolean allPartial = true;

				for(int i = idx; i < end; i++) {
					if (chars[i] == '\n') {
						allPartial = false;
						break;
					}
				}

				if (allPartial)
					lineFlags += FLAG_PARTIAL;
			}

			appendText(lineBuffer.toString(), charset, lineFlags);

			textAdded = true;
			forceFlush = false;

			lineBuffer.setLength(0);
		}
	}

	public void write(String output, Charset charset, int flags) {
		if (outputListener != null)
			outputListener.printStyled(output, Attributes.OUTPUT);

		boolean textAdded = false;

		int idx = 0;

		if (endedWithCr && !output.isEmpty() && output.charAt(0) == '\n') {
			// the previous chunk ended with a carriage return
			idx++;
		} else if ((flags & 0x10) != 0 && !output.isEmpty()
				&& output.charAt(0) == '\n' && lineBuffer.length() == 0) {
			// skip a leading newline while the line buffer is empty
			idx++;
		}

		if ((flags & FLAG_FLUSH) != 0)
			forceFlush = true;

		for(;;) {
			int newline = output.indexOf('\n', idx),
				cr = output.indexOf('\r', idx);

			if (newline < 0 || (cr >= 0 && cr < newline))
				newline = cr;

			if (newline < 0) {
				if (textAdded && !textArea.isBusy()) {
					scrollToBottom();

					if ((flags & FLAG_FLUSH) != 0)
						textArea.flushPending();
				}

				lineBuffer.append(output.substring(idx));
				return;
			}

			textAdded = true;

			lineBuffer.append(output, idx, newline);

			idx = newline + 1;

			endedWithCr = false;

			if (output.charAt(newline) == '\r') {
				if (output.length() > idx) {
					if (output.charAt(idx) == '\n') {
						idx++;
					}
				} else
					endedWithCr = true;
			}

			int lineFlags = forceFlush ? FLAG_FLUSH : 0;

			if ((flags & FLAG_PARTIAL) != 0 && output.indexOf('\n', idx) == -1)
				lineFlags += FLAG_PARTIAL;

			appendText(lineBuffer.toString(), charset, lineFlags);
			forceFlush = false;

			lineBuffer.setLength(0);
		}
	}

	public boolean selectPrevious() {
		int count = textArea.lineCount();

		if (count == 0)
			return false;

		FileRecord record = textArea.getFileRecordAt(count - 1);

		if (record != null) {
			ViewUtils.activate(this);
			record.setSelected(false);
			return true;
		}

		return false;
	}

	public void selectFirstMarked() {
		int count = textArea.lineCount();

		for(int i = scrollIndex; i < count; i++)
			if (textArea.isMatchAt(i)) {
				FileRecord record = textArea.getFileRecordAt(i);

				if (record != null) {
					ViewUtils.activate(this);
					record.setSelected(false);
					return;
				}
			}
	}

	@Override
	public void clear() {
		scrollIndex = 0;
		textArea.clear();
	}

	@Override
	public void discard() {
		clear();
	}

	@Override
	public void copyToClipboard() {
		textArea.copySelection();
	}

	/** The console's text cannot be changed, so cutting copies. */
	@Override
	public void cutSelection() {
		textArea.copySelection();
	}

	@Override
	public void stop() {
		textArea.halt();
	}

	@Override
	public void restart() {
		textArea.clear();
		textArea.activate();
	}

	public void applyOptions(EnumSet<ConversionOption> options) {
		textArea.setFormatOptions(options);
	}

	public void selectMatches(String text) {
		int count = textArea.lineCount();
		int start = -1;

		List<Integer> marked = new ArrayList<>();

		for (int i = scrollIndex; i <= count; i++) {
			boolean matches = false;

			if (i < count) {
				String line = textArea.getLine(i);

				try {
					matches = line.matches(text);
				} catch(StackOverflowError e) {
					// ignore
				}
			}

			if (matches) {
				if (start == -1)
					start = i;
			} else {
				if (start != -1) {
					if (i - 1 >= start) {
						marked.add(start);
						marked.add(i - 1);
					}

					start = -1;
				}
			}
		}

		textArea.setVisibleRanges(marked);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public TextModel getModel() {
		return textArea;
	}

	@Override
	public void requestFocus() {
		textArea.focus();
	}

	public void scrollToBottom() {
		textArea.moveCaretToEnd();
	}

	public void setRunning(boolean running) {
		this.running = running;
		toggleButton.setEnabled(this.running);
		wrapAction.setEnabled(this.running);

		if (this.running)
			textArea.activate();
	}

	public void setScrollLocked(boolean locked) {
		textArea.setAutoScroll(!locked);
	}

	public void openSession(File file, String persistence, Project project,
						   File rootPath, MessageSource parent) {
		textArea.open(file, persistence, project, rootPath);

		this.outputListener = parent;
	}

	public void refresh() {
		textArea.redraw();
	}

	// UI

	private void buildLayout() {
		setLayout(new BorderLayout());

		ActionListener commandHandler = e -> {
			String c = e.getActionCommand();

			if (c.equals(strings[10]))
				stop();
			else if (c.equals(strings[29]))
				applyOptions(EnumSet.of(ConversionOption.CSD_TO_SPACE, ConversionOption.STRIP_INDENT));
			else if (c.equals(strings[3]))
				applyOptions(EnumSet.of(ConversionOption.BLACK_TEXT));
			else if (c.equals(strings[7]))
				applyOptions(EnumSet.of(ConversionOption.CSD_TO_SPACE, ConversionOption.STRIP_INDENT, ConversionOption.BLACK_TEXT));
			else if (c.equals(strings[35]))
				textArea.configure(false, false);
			else if (c.equals(strings[4]))
				textArea.setAutoScroll(false);
			else if (c.equals(strings[21]))
				textArea.toggleLines();
			else if (c.equals(strings[42]))
				textArea.setSearchFlag(false);
			else if (c.equals(strings[28]))
				textArea.setSearchFlag(true);
			else if (c.equals(strings[26]))
				clear();
			else if (c.equals(strings[11]) && running)
				ExecUtils.getInstance().setActive(false);
			else if (c.equals(strings[40]))
				ActionRouter.getInstance().handleEditorAction();
			else if (c.equals(strings[15]))
				restart();
			else
				ActionRouter.getInstance().dispatch(e);
		};

		ContentPanel p = new ContentPanel();

		toggleButton = p.addButton(strings[5], 515, commandHandler);
		toggleButton.setDefaultCapable(false);
		toggleButton.setEnabled(false);

		JButton b = p.addButton(strings[32], 3, commandHandler);
		b.setDefaultCapable(false);

		b = p.addButton(strings[0], 3, commandHandler);
		b.setDefaultCapable(false);

		followButton = ButtonFactory.createButton(
				event -> textArea.handleClick(event.getIndex()), false);
		p.add(followButton, 36881);

		p.finishLayout();

		add(p, strings[39]);

		// Create text area
		textArea = new EditorComponent(new ConsoleHost(this), title);
		BuildUtils.attach(textArea);

		add(textArea, strings[6]);

		followButton.setToolTipText(strings[41] +
			textArea.lineCount() + "");

		FormModel.getInstance().addListener(new ToolTipRefresher(this));

		// Populate Action and InputMaps

		InputMap map = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = getActionMap();

		for (Action a : textArea.getActions()) {
			actionMap.put(a.getValue(strings[36]), a);
			map.put((KeyStroke) a.getValue(strings[25]), a.getValue(strings[17]));
		}

		// Register our actions

		KeyBindingInstaller.bind(map, KeyEvent.VK_C, AwtEventHooks.MENU_SHORTCUT_MASK, actionMap,
			strings[0], commandHandler);
		KeyBindingInstaller.bind(map, KeyEvent.VK_C, AwtEventHooks.MENU_SHORTCUT_MASK | InputEvent.SHIFT_DOWN_MASK, actionMap,
			strings[9], commandHandler);
		KeyBindingInstaller.bind(map, KeyEvent.VK_F3, 0, actionMap, strings[27], commandHandler);
		KeyBindingInstaller.bind(map, KeyEvent.VK_F4, 0, actionMap, strings[1], commandHandler);
		KeyBindingInstaller.bind(map, KeyEvent.VK_F4, KeyEvent.SHIFT_DOWN_MASK, actionMap, strings[20], commandHandler);
		KeyBindingInstaller.bind(map, KeyEvent.VK_F9, 0, actionMap, strings[8], commandHandler);
		KeyBindingInstaller.bind(map, KeyEvent.VK_F9, KeyEvent.SHIFT_DOWN_MASK, actionMap, strings[43], commandHandler);

		int keyCode = PlatformDetector.isMac() ? KeyEvent.VK_K : KeyEvent.VK_Q;

		KeyBindingInstaller.bind(map, keyCode, AwtEventHooks.MENU_SHORTCUT_MASK, actionMap, strings[5], commandHandler);
		KeyBindingInstaller.bind(map, KeyEvent.VK_P, AwtEventHooks.MENU_SHORTCUT_MASK, actionMap, strings[22], commandHandler);

		ActionMenu bookmarksMenu = new ActionMenu(strings[23]);

		if (PlatformDetector.isVersion51OrLater())
			bookmarksMenu.addItem(strings[24], commandHandler);

		bookmarksMenu.addItem(strings[14], commandHandler);

		wrapAction = new ActionMenuItem(65535, strings[5], '\0', null,
			PlatformDetector.isMac() ? KeyEvent.VK_K : KeyEvent.VK_Q,
			AwtEventHooks.MENU_SHORTCUT_MASK, null);

		// Assemble popup menu

		textArea.setPopupMenu(new BookmarksPopupMenu(new Object[] { "", strings[32], strings[38],
			null, strings[30], new ActionMenu(65535, strings[31], '\0',
			null, false, strings[16], commandHandler),
			strings[34], new ActionMenu(65535, strings[27], '\0',
			null, false, strings[33], commandHandler),
			textArea.getSearchMenu(), null,
			new ActionMenu(65535, strings[2], '\0',
			null, false, strings[12], commandHandler),
			bookmarksMenu, null,
			new ActionMenu(65535, strings[13], '\0',
			null, false, strings[37], commandHandler), null,
			wrapAction }, commandHandler));

		// Finish

		textArea.setEditorActions(this);

		setRunning(false);
	}

	// Internal helpers

	private void trimHistory() {
		int lines = textArea.lineCount();
		int trimTo = 0;

		if (lines > keepLines - 1) {
			trimTo = lines - keepLines / 2 + 1;

			if (scrollIndex >= 0 && trimTo > scrollIndex)
				trimTo = scrollIndex;
		}

		if (lines > maxLines - 1) {
			trimTo = lines - maxLines / 2 + 1;
		}

		if (trimTo > 0)
			textArea.selectRange(trimTo - 1);

		scrollIndex -= trimTo;

		if (scrollIndex < 0)
			scrollIndex = 0;
	}

	private void appendText(String text, Charset charset, int flags) {
		trimHistory();

		int lines = textArea.lineCount();

		textArea.writeText(text, flags, charset);

		boolean forced = (flags & FLAG_FLUSH) != 0;

		if (forced)
			sticky = true;

		if (forced || !sticky)
			scrollIndex = lines;

		if ((flags & FLAG_PARTIAL) != 0)
			sticky = false;

		if (outputListener != null)
			outputListener.print(text);
	}

	public String getVisibleText() {
		int count = textArea.lineCount();
		StringBuilder result = new StringBuilder();

		for(int i = scrollIndex; i < count && i < scrollIndex + 10; i++) {
			String line = textArea.getLine(i);

			if (line.length() < MAX_LINE_LENGTH)
				result.append(line);
			else {
				result.append(line, 0, MAX_LINE_LENGTH
					- strings[19].length());
				result.append(strings[18]);
			}

			result.append('\n');
		}

		String text = result.toString();

		if (text.trim().isEmpty())
			return "";

		return text;
	}

	static {
		// Decode the string table
		String[] table = new String[44];
		int count = 0;
		String data = "";
		int end = "".length();
		char partLength = '\u0004';
		int pos = -1;
		outer:
		while (true) {
			int key = 93;
			pos++;
			String part = data.substring(pos, pos + partLength);
			int phase = -1;
			while (true) {
				String decoded = decodeChars(key, toChars(part));
				switch (phase) {
					case 0:
						table[count++] = decoded;
						if ((pos += partLength) < end) {
							partLength = data.charAt(pos);
							break;
						}
						strings = table;
						truncationMarker = strings[18];
						break outer;
					default:
						table[count++] = decoded;
						if ((pos += partLength) < end) {
							partLength = data.charAt(pos);
							continue outer;
						}
						data = "";
						end = "".length();
						partLength = '\u0007';
						pos = -1;
						break;
				}
				key = 23;
				pos++;
				part = data.substring(pos, pos + partLength);
				phase = 0;
			}
		}
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x34;
		return chars;
	}

	// XORs each char with the key and a position-dependent value
	private static String decodeChars(int s, char[] o) {
		for(int i = 0, len = o.length; i < len; i++) {
			int _k = (s ^ o[i]);

			switch(i % 7) {
				case 0 -> _k ^= 48;
				case 1 -> _k ^= 30;
				case 2 -> _k ^= 48;
				case 3 -> _k ^= 98;
				case 4 -> _k ^= 46;
				case 5 -> _k ^= 57;
				default -> _k ^= 52;
			}
			o[i] = (char) _k;
		}
		return new String(o).intern();
	}

	private static StackOverflowError passThrough(StackOverflowError err) {
		return err;
	}
}
