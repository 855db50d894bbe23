/*
 * A form panel for entering a path and arguments with history, an option box and three choice
 * boxes, followed by a row of command buttons. A button whose command matches one fixed string
 * hides the dialog. Every other command goes to the current CommandListener and then saves both
 * input histories. With a parent frame the panel sits in its own dialog titled from the current
 * path; without one it shows a status label for the title and is handed to WindowUtil.attach.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import solsavo.tool.SolsaVoDialog;

public class ScriptDialog extends ContentPanel {
	/**
	 * Built as a HistoryComboBox; refreshEditors saves its text to the history after each command.
	 */
	private final PatternBox pathBox;
    private final PatternBox argumentsBox;
	/**
	 * Its enabled state follows the listener's format lock; while it is disabled, getFormat
	 * reports plain text.
	 */
	private final JComboBox<TextFormat> formatBox;
	private final JCheckBox optionCheckBox;
    private final JComboBox<FoldAction> actionBox;
    private final JComboBox<HighlightStyle> styleBox;
	/**
	 * Set only when a parent frame is given; showDialog, hideDialog and showRelativeTo need it.
	 */
	private JDialog dialog;
    /**
     * Set only without a parent, where it shows the title instead of a dialog title.
     */
    private JLabel titleLabel;
    /**
     * The toolbar button whose name matches strings[9]; updateApplyButton enables or disables it.
     */
    private JButton applyButton;

    /**
     * Names of the toolbar buttons, in display order.
     */
    private static final String[] toolbarKeys;

	private static final String[] strings;

	// The UI strings are stored encoded and decoded once when the class loads.
	static {
		String[] decoded = new String[24];
		int count = unpack("", 9, 102, decoded, 0);
		// The second block continues at the index where the first one stopped.
		unpack("", 5, 124, decoded, count);
		strings = decoded;
		toolbarKeys = new String[] { strings[14], strings[7], strings[3], strings[12],
		                             strings[5], strings[13], strings[20], strings[21] };
	}

	/**
	 * May be null, in which case commands only save histories and updateState changes nothing.
	 */
	private CommandListener commandListener;

	final ActionListener buttonListener = new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
			String action = e.getActionCommand();
			if (action.equals(strings[16])) {
				dialog.setVisible(false);
			} else {
				if (commandListener != null)
					commandListener.handleCommand(ScriptDialog.this, action);
				refreshEditors();
			}
		}
	};

	/**
	 * Adds components in display order, then either packs them into a new dialog owned by parent
	 * or adds a filler panel. setListener comes last, so the format box and apply button reflect
	 * the listener's state.
	 */
	@SuppressWarnings("serial")
	public ScriptDialog(Frame parent, String path, CommandListener listener)
	{
        if (parent == null)
            titleLabel = (JLabel) add(new StatusLabel(strings[6]), 1|2|512|32768);
        addLabel(strings[14], 1|1024|32768);
		pathBox = new HistoryComboBox(this, true, strings[15]);
		add(new ComboWrapper(pathBox), 1|2|8);
		String key = strings[4];
        addLabel(key, 1|1024|32768);
		argumentsBox = new PatternBox(true, key);
		add(new ComboWrapper(argumentsBox), 1|2|8);
        String comment = strings[17];
		optionCheckBox = addCheckBox(comment, 1|1024|32768, true);
        addLabel(strings[1], 256|32768);

        formatBox = new CharsetComboBox<>(strings[10]);
        for (TextFormat syntax : TextFormat.values()) {
            formatBox.addItem(syntax);
        }
		add(formatBox, 2|8|16);
		// Changing the format re-evaluates the apply button.
		formatBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateApplyButton();
			}
		});
        addSpacing(1|32);
        addLabel(strings[18], 256|32768);
        styleBox = new CharsetComboBox<>(strings[8]);
        for (HighlightStyle style : HighlightStyle.values()) {
            styleBox.addItem(style);
        }
		add(styleBox, 2|8|16);
        addSpacing(1|32);
        addLabel(strings[23], 256|32768);
        actionBox = new CharsetComboBox<>(strings[11]);
        actionBox.addItem(FoldAction.UNFOLD);
        actionBox.addItem(FoldAction.STOP);
        actionBox.addItem(FoldAction.SKIP);
        add(actionBox, 2|8|16);
        addSpacing(1|32);
		// The last toolbar button is laid out with a different flag set from the others.
		for (int i = 0; i < toolbarKeys.length; i ++) {
            String name = toolbarKeys[i];
			JButton button = addButton(name, 19 |
											(i < toolbarKeys.length-1 ? 1024 : 0), buttonListener);
			// Not default-capable, so none of these buttons can become the dialog's default
			// button.
			button.setDefaultCapable(false);
			button.setMargin(new Insets(0, 0, 0, 0));
			if (name.equals(strings[9]))
				applyButton = button;
		}
		JButton button = addButton(strings[19], 1|2|16, buttonListener);
		button.setDefaultCapable(false);
		button.setMargin(new Insets(0, 0, 0, 0));
        // The extra button is added only when the panel has its own dialog.
        if (parent != null) {
            JButton button2 = addButton(strings[22], 1|16, buttonListener);
            button2.setMargin(new Insets(0, 0, 0, 0));
        }

        if (parent != null) {
            dialog = new SolsaVoDialog(parent);
            dialog.getContentPane().add(this);
            dialog.pack();
        } else {
            add(new JPanel(false), 1|2|4|64);
            WindowUtil.attach(this);
        }
        finishLayout();
        updateTitle(path);
        setListener(listener);
	}

	/**
	 * Without a listener nothing changes; otherwise the format box is disabled while the listener
	 * locks the format, and the apply button is re-evaluated.
	 */
	public void updateState()
	{
		if (commandListener != null) {
			formatBox.setEnabled(!commandListener.isFormatLocked());
			updateApplyButton();
		}
	}

	public void disposeDialog()
	{
        if (dialog != null)
            dialog.dispose();
	}

	public boolean isOptionSelected()
	{
		return optionCheckBox.isSelected();
	}

    public FoldAction getAction() {
        return AwtEventHooks.getSelectedItem(actionBox);
    }

	public String getArguments()
	{
		return argumentsBox.getCurrentText();
	}

	public String getPathText()
	{
		return pathBox.getCurrentText();
	}

    /**
     * A disabled box always reports PLAIN_TEXT, whatever is selected.
     */
    public TextFormat getFormat() {
        JComboBox<TextFormat> box = formatBox;
        if (!box.isEnabled())
            return TextFormat.PLAIN_TEXT;
        return AwtEventHooks.getSelectedItem(box);
    }

    public HighlightStyle getStyle() {
        return AwtEventHooks.getSelectedItem(styleBox);
    }

	/**
	 * Puts any clipboard text into the path box, then focuses its editor and selects all of its
	 * text, so typing replaces it; the editor must be a JTextComponent.
	 */
	public void focusInput()
	{
		String path = ClipboardUtil2.readText(getToolkit());
		if (path != null)
			pathBox.setSelectedItem(path);
		pathBox.getEditor().getEditorComponent().requestFocusInWindow();
		((JTextComponent)pathBox.getEditor().getEditorComponent()).selectAll();
	}

	public void hideDialog()
	{
		dialog.setVisible(false);
	}

	public void showDialog()
	{
		dialog.setVisible(true);
		focusInput();
	}

	public void showRelativeTo(Component component)
	{
		dialog.setLocationRelativeTo(component);
		dialog.setVisible(true);
		focusInput();
	}

	/**
	 * Ignores notices from any listener but the current one; otherwise it sets the title for the
	 * new path.
	 */
	public void onCommand(CommandListener source, String currentPath)
	{
		if (source != commandListener)
			return;
		updateTitle(currentPath);
	}

	/**
	 * Without a path the title is the fixed label. With one, it is a prefix, the file name and,
	 * when FileUtil.parentAbsolutePath returns a folder, a separator and that folder. The title
	 * goes to the dialog if there is one, else to the label.
	 */
	public void updateTitle(String currentPath)
	{
		String title = strings[14];
		JLabel windowLabel = titleLabel;
		if (currentPath != null) {
			File file = new File(currentPath);
			String cwd = FileUtil.parentAbsolutePath(file);
			String name = file.getName();
			title = name + (cwd == null ? "" : strings[2] + cwd);
            title = strings[0] + title ;
		}
		if (dialog != null)
			dialog.setTitle(title);
        else if (windowLabel != null)
            windowLabel.setText(title);
	}

	/**
	 * Swaps the listener and reads its state at once.
	 */
	public void setListener(CommandListener listener)
	{
		commandListener = listener;
		updateState();
	}

	private void addEscapeListener(JComboBox<?> comboBox)
	{
		Component component = comboBox.getEditor().getEditorComponent();
		component.addKeyListener(new EnterKeyHandler(ScriptDialog.this));
	}

	/**
	 * Enabled when the format box is disabled or shows PLAIN_TEXT; any other format disables the
	 * apply button.
	 */
	private void updateApplyButton()
	{
        TextFormat syntax = AwtEventHooks.getSelectedItem(formatBox);
        applyButton.setEnabled(!formatBox.isEnabled()
				     || syntax == TextFormat.PLAIN_TEXT);
	}

	/**
	 * Saves the current text of both boxes to their histories.
	 */
	private void refreshEditors()
	{
        pathBox.storeHistory();
        argumentsBox.storeHistory();
	}

    public Component asComponent()
    {
        return this;
    }

	/**
	 * Same scheme as ObjectListPanel's unpack: each chunk after the first has its length stored in
	 * the character before it, and the return value is the next free index.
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

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x55;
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
					mask = 125;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 81;
					break;
				case 4:
					mask = 82;
					break;
				case 5:
					mask = 22;
					break;
				default:
					mask = 85;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
