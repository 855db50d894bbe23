package unnamed;

import java.awt.Font;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

class PrintDialog extends FormDialog {
	private final LabeledComboBox unitSelector;
	private final JTabbedPane tabs;
	private final JComponent csdPanel;
	private JComponent alternatePanel;
	private final FontSampleLabel[] fontSamples = new FontSampleLabel[4];
	private boolean suppressFontUpdate;
	final FormModel owner;
	private static final String[] STRINGS;
	/** The names of the font styles the samples show: plain, bold, italic, bold italic. */
	private static final String[] fontStyleNames = {"Plain", "Bold", "Italic", "Bold Italic"};
	
	PrintDialog(FormModel owner, JFrame parent) {
		super(owner, parent);
		this.owner = owner;
		ContentPanel panel = new ContentPanel();
		ContentPanel layout = new ContentPanel();
		layout.add(new CheckOption(true), 0x8300);
		layout.addLabel(PrintDialog.STRINGS[8], 0x8200);
		layout.add(new CheckOption(false), 0x8300);
		layout.addLabel(PrintDialog.STRINGS[12], 0x820B);
		panel.add(layout, 34201);
		panel.addLabel(PrintDialog.STRINGS[2], 32784);
		this.unitSelector = new LabeledComboBox(FormModel.units, PrintDialog.STRINGS[17]);
		panel.add(this.unitSelector, 32921);
		this.tabs = new JTabbedPane();
		this.tabs.addTab(PrintDialog.STRINGS[10], this.generalPrintPanel());
		this.csdPanel = new JScrollPane(this.buildCSDPrintPanel());
		this.csdPanel.setBorder(null);
		if (!owner.isCsdSupported() && !owner.isAlternateSupported()) {
			if (owner.preferCsd) {
				this.tabs.addTab(PrintDialog.STRINGS[1], this.csdPanel);
			} else {
				this.tabs.addTab(PrintDialog.STRINGS[7], this.csdPanel);
			}
		} else {
			this.tabs.addTab(PrintDialog.STRINGS[15], this.csdPanel);
		}
		if (owner.isCsdSupported() || owner.isAlternateSupported()) {
			this.alternatePanel = this.buildMarginsPanel();
			this.tabs.addTab(PrintDialog.STRINGS[9], this.alternatePanel);
		}
		panel.add(this.tabs, 1127);
		this.getContentPane().add(panel, PrintDialog.STRINGS[3]);
		panel.addButtonBar(PrintDialog.STRINGS[13], PrintDialog.STRINGS[6], 515, this);
		panel.finishLayout();
		this.validate();
	}
	
	public JPanel buildCSDPrintPanel() {
		final ContentPanel panel = new ContentPanel();
		this.addRange(panel, 11, 18, true, null);
		this.addRange(panel, 27, 32, false, this.unitSelector);
		this.addRows(panel, new int[] { 32, 41 }, false, this.unitSelector);
		this.addRows(panel, new int[] { 33 }, false, this.unitSelector);
		final ContentPanel layout = new ContentPanel();
		for (int i = 87; i < 89; ++i) {
			final int anchor = (i == 88) ? 1024 : 0;
			layout.addLabel(FormModel.fieldDescriptors[i].label, 0x4000 | anchor);
			this.addCharsetField(i);
			layout.add(this.cells[i].getField(), 0x418A | anchor);
			layout.add(this.cells[i], 0x81 | anchor);
		}
		final ContentPanel fontPanel = new ContentPanel();
		fontPanel.addLabel(PrintDialog.STRINGS[4], 1536);
		for (int j = 0; j < 4; ++j) {
			this.fontSamples[j] = (FontSampleLabel) fontPanel.add(new FontSampleLabel(fontStyleNames[j], fontStyleNames[j]), ((j == 3) ? 1 : 0) | 0x0008 | 0x0002 | 0x0400 | 0x0080 | 0x0200);
		}
		fontPanel.finishLayout();
		layout.add(fontPanel, 387);
		final ItemListener listener = ev -> {
			if (ev.getSource() instanceof JCheckBox || ev.getStateChange() == ItemEvent.SELECTED) {
				this.updateFontSamples();
			}
		};
		((ItemSelectable) this.cells[88].getField()).addItemListener(listener);
		layout.finishLayout();
		panel.add(layout, 1923);
		panel.add(new JPanel(false), 1439);
		panel.finishLayout();
		return panel;
	}
	
	public JPanel generalPrintPanel() {
		final ContentPanel panel = new ContentPanel();
		final JMenuBar presets = new JMenuBar();
		presets.setBorder(ThemeManager.getInstance().getBorder());
		presets.add(new ActionMenu(65535, PrintDialog.STRINGS[5], 'S', null, false, new JMenuItem[] { new ActionMenuItem(65535, PrintDialog.STRINGS[14], 'L', null, 0, 0, null), new ActionMenuItem(65535, PrintDialog.STRINGS[18], 'A', null, 0, 0, null) }, ev -> {
			this.cells[23].setSelected(false);
			this.cells[24].setSelected(false);
			if (ev.getActionCommand().equals(PrintDialog.STRINGS[0])) {
				this.cells[23].setValue(8.5);
				this.cells[24].setValue(11.0);
			} else {
				this.cells[23].setValue(8.2677165);
				this.cells[24].setValue(11.69291336);
			}
		}));
		presets.setMinimumSize(presets.getPreferredSize());
		panel.add(presets, 33289);
		this.addRange(panel, 23, 27, false, this.unitSelector);
		panel.add(new JPanel(false), 1055);
		panel.finishLayout();
		return panel;
	}
	
	@Override
	public void apply() {
		ActionRouter.register(PrintDialog.STRINGS[19], this, true);
	}
	
	@Override
	public void reload(final boolean defaults) {
		this.suppressFontUpdate = true;
		super.reload(defaults);
		this.suppressFontUpdate = false;
		this.updateFontSamples();
	}
	
	@Override
	public void beforeSave() {
		this.owner.setLevel(2);
	}
	
	public void showCsdTab() {
		this.tabs.setSelectedComponent(this.csdPanel);
	}
	
	public void showAlternateTab() {
		this.tabs.setSelectedComponent(this.alternatePanel);
	}
	
	public void updateFontSamples() {
		if (this.suppressFontUpdate || this.cells[88] == null) {
			return;
		}
		final String typeface = (String) ((FieldComponent) this.cells[88].getField()).getFieldValue();
		for (int i = 0; i < 4; ++i) {
			this.fontSamples[i].setFont(new Font(typeface, (((i & 0x1) != 0x0) ? Font.BOLD : Font.PLAIN) | (((i & 0x2) != 0x0) ? Font.ITALIC : Font.PLAIN), this.fontSamples[i].getFont().getSize()));
			this.fontSamples[i].repaint();
		}
		this.csdPanel.revalidate();
	}
	
	public JPanel buildMarginsPanel() {
		final ContentPanel panel = new ContentPanel();
		this.addRows(panel, new int[] { 34, 35, 21 }, true, this.unitSelector);
		panel.addLabel(PrintDialog.STRINGS[16], 33801);
		this.addRange(panel, 36, 38, false, this.unitSelector);
		panel.addLabel(PrintDialog.STRINGS[11], 33801);
		this.addRange(panel, 85, 87, false, this.unitSelector);
		panel.add(new JPanel(false), 1439);
		panel.finishLayout();
		return panel;
	}
	
	@Override
	public void refreshValues() {
		super.refreshValues();
		this.updateFontSamples();
	}
	
	private static char[] toCharArrayPadded(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			final char[] array = chars;
			final int n = 0;
			array[n] ^= '1';
		}
		return chars;
	}
	
	// XORs each character with the key and a 7-step position mask.
	private static String xorDecode(final int key, char[] chars) {
		for (int i = 0; i < chars.length; ++i) {
			final char[] array = chars;
			final int n = i;
			array[n] ^= (char) (key ^ (int) ((i % 7 == 0) ? '\\' : ((i % 7 == 1) ? '@' : ((i % 7 == 2) ? '<' : ((i % 7 == 3) ? '^' : ((i % 7 == 4) ? '\u001f' : ((i % 7 != 5) ? '1' : '\u0010')))))));
		}
		return new String(chars).intern();
	}
	
	// Decodes the length-prefixed chunks of the string table.
	static {
		String[] decoded = new String[20];
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		outer:
		while (true) {
			int key = 78;
			++pos;
			String chunk = data.substring(pos, pos + chunkLength);
			int phase = -1;
			while (true) {
				String value = xorDecode(key, toCharArrayPadded(chunk));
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
					chunkLength = '\u0002';
					pos = -1;
					break;
				}
				key = 125;
				++pos;
				chunk = data.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}
	}
}
