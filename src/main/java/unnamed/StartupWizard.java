/*
 * Builds and shows a first-run wizard whose pages are included according to the requested set: a
 * look-and-feel chooser with a live preview, a statistics-reporting opt-in and a fetched
 * announcement. The pages sit in a card layout and share static state: the page list, the current
 * index and the two navigation buttons, which updateButtons reads to enable the backward button
 * and label the forward one. Once setVisible returns, the options object holding the checkbox
 * choice is returned. The preview editor is static so that EditorChangeListener can refresh it
 * when settings change.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import solsavo.tool.SolsaVoDialog;

public class StartupWizard
{
  /**
   * Both limits are passed straight to HttpFetcher.request when the announcement is fetched.
   */
  private static final int UPPER_LIMIT = 10000;
  private static final int LOWER_LIMIT = 5000;
  /**
   * Null when the wizard has a single page; updateButtons then skips it.
   */
  static JButton previousButton;
  static JButton nextButton;
	/**
	 * Index of the visible card in pages, kept in step with layout.previous and layout.next by the
	 * button handler.
	 */
	static int pageIndex;
	/**
	 * Pages in the order they are added to the card layout. Its size decides the button labels and
	 * whether a backward button exists.
	 */
	static Collection<JComponent> pages = new ArrayList<>();
	/**
	 * Set by createLookAndFeelPanel and read by EditorChangeListener; stays null if the theme page
	 * was never built.
	 */
	static ThemePreviewEditorImpl editor;
	/**
	 * The last look and feel that was applied successfully, used to restore the combo box when
	 * applying a new one fails.
	 */
	static LookAndFeelEntry selectedLookAndFeel;
	/**
	 * Set while the combo box is restored in code, so the item listener does not apply the
	 * restored entry again.
	 */
	static boolean ignoreSelection;

	public static StatsOptions showWizard(final Component parent,
		EnumSet<WizardPage> pages, String appName)
	{
		// a wizard shown before leaves its pages and buttons behind
		StartupWizard.pages.clear();
		pageIndex = 0;
		previousButton = null;
		final SolsaVoDialog dialog = SolsaVoDialog.createDialog(parent, true);
		dialog.setDoublePack(true);
		dialog.setTitle(texts[3] + appName);
		final CardLayout layout = new CardLayout();
		ContentPanel contentPanel = new ContentPanel();
		dialog.setContentPane(contentPanel);
		final JPanel panel = new JPanel();
		panel.setLayout(layout);
		final StatsOptions options = new StatsOptions();
		// The parameter pages shadows the static field, so the field is always written as
		// StartupWizard.pages.
		if(pages.contains(WizardPage.THEME))
		{
			JComponent component = createLookAndFeelPanel(parent);
			panel.add(component, texts[7]);
			StartupWizard.pages.add(component);
		}
		if(pages.contains(WizardPage.STATS_REPORT))
		{
			JComponent component = createReportPanel(options);
			panel.add(component, texts[5]);
			StartupWizard.pages.add(component);
		}
		if(pages.contains(WizardPage.ANNOUNCEMENT))
		{
			JComponent component = createAnnouncementPanel();
			// The announcement page is left out when nothing usable was fetched.
			if(component != null)
			{
				panel.add(component, texts[0]);
				StartupWizard.pages.add(component);
			}
		}
		layout.first(panel);
		contentPanel.add(panel, 103);
		ButtonBar bar = contentPanel.addButtonBar(StartupWizard.pages.size() == 1 ?
			texts[4] : texts[1], null, 515,
			(ActionListener)e ->
			{
				String command = e.getActionCommand();
				if(command.equals(texts[24]))
				{
					layout.previous(panel);
					// Going back also makes the forward button the default button again and gives
					// it focus.
					dialog.getRootPane().setDefaultButton(nextButton);
					nextButton.requestFocusInWindow();
					pageIndex--;
					updateButtons();
				}
				else if(command.equals(texts[18]))
				{
					layout.next(panel);
					pageIndex++;
					updateButtons();
				}
				else
					dialog.setVisible(false);
			});
		// A single page needs no backward button, so previousButton stays null.
		if(StartupWizard.pages.size() != 1)
			previousButton = bar.addButton(texts[22]);
		nextButton = bar.addButton(texts[4]);
		updateButtons();
		dialog.setAlwaysOnTop(true);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		return options;
	}

	/**
	 * The forward button keeps one label while pages remain. On the last page its label depends on
	 * whether the wizard has one page or several; with no pages at all it takes the several-page
	 * label.
	 */
	private static void updateButtons()
	{
		if(previousButton != null)
			previousButton.setEnabled(pageIndex > 0);
		nextButton.setText(pageIndex < pages.size() - 1 ? texts[4] :
			pages.size() == 1 ? texts[16] : texts[20]);
	}

	private static JComponent createLookAndFeelPanel(final Component parent)
	{
		final ContentPanel panel = new ContentPanel();
		FormModel settings = createOptions();
		editor = new ThemePreviewEditorImpl(settings, new NoOpEditorCallbacks(),
			false, true, texts[8]);
		editor.setGraphicsConfiguration(parent.getGraphicsConfiguration());
		char[] chars = texts[15].toCharArray();
		// The preview editor is given a fixed text from the table, together with a scratch array
		// of the same size, so the preview has content to show in the chosen look.
		editor.format(chars, new char[chars.length], chars.length, null, false, false);
		panel.add(new JScrollPane(editor), 547);
		panel.add(new MessageLabel(texts[2]), 8803);
		final CharsetComboBox<LookAndFeelEntry> box =
			new CharsetComboBox<>(true, texts[6]);
		String currentName =
			ActionRouter.getInstance().getCurrentLookAndFeelClassName();
		// The entry matching the current look-and-feel class is preselected. If none matches, the
		// first entry is remembered as the fallback but is not selected explicitly.
		LookAndFeelEntry currentEntry = null;
		for(UIManager.LookAndFeelInfo info :
			ActionRouter.getInstance().getLookAndFeels())
		{
			LookAndFeelEntry entry = new LookAndFeelEntry(info.getName(),
				info.getClassName());
			box.addItem(entry);
			if(entry.className.equals(currentName))
				currentEntry = entry;
		}
		if(currentEntry != null)
			box.setSelectedItem(currentEntry);
		selectedLookAndFeel = currentEntry;
		if(selectedLookAndFeel == null && box.getItemCount() > 0)
			selectedLookAndFeel = box.getItemAt(0);
		box.addItemListener((ItemEvent event) ->
		{
			if(ignoreSelection)
				return;
			if(event.getStateChange() != ItemEvent.SELECTED)
				return;
			final LookAndFeelEntry entry = (LookAndFeelEntry)event.getItem();
			// Applying is deferred with invokeLater so it runs after the combo box's current event
			// handling has finished.
			SwingUtilities.invokeLater(() ->
			{
				// A null result is treated as failure: the box is put back to the last working
				// entry under ignoreSelection, so the restore does not trigger another apply.
				if(ActionRouter.getInstance().applyLookAndFeel(entry.className,
					entry.name, panel) == null)
				{
					if(selectedLookAndFeel != null)
					{
						ignoreSelection = true;
						box.setSelectedItem(selectedLookAndFeel);
						ignoreSelection = false;
					}
				}
				else
				{
					// On success the entry becomes the new fallback, and the preview is redrawn in
					// the new look.
					selectedLookAndFeel = entry;
					editor.refresh();
					editor.repaint();
				}
			});
		});
		panel.add(box, 1);
		return panel;
	}

	private static FormModel createOptions()
	{
		FormModel options = new FormModel(4);
		options.setLevel(3);
		// The default listener is registered first, then the listener that redraws the preview.
		options.addListener(FormModel.defaultListener());
		options.addListener(new EditorChangeListener());
		return options;
	}

	private static JComponent createReportPanel(final StatsOptions options)
	{
		ContentPanel panel = new ContentPanel();
		addFramed(new MessageLabel(TextJoiner.join(texts[19],
			texts[13], texts[23], texts[21]) + texts[11]), panel);
		final JCheckBox box = new JCheckBox(texts[9]);
		// The checkbox starts from the current option, which is true by default, and writes every
		// click straight back into it.
		box.setSelected(options.reportStats);
		box.addActionListener(e -> options.reportStats = box.isSelected());
		panel.add(box, 1);
		return panel;
	}

	/**
	 * Wraps the component in its own panel with a lowered bevel border before adding it.
	 */
	private static void addFramed(Component component, ContentPanel panel)
	{
		ContentPanel framedPanel = new ContentPanel();
		framedPanel.add(component, 615);
		framedPanel.setBorder(BorderFactory.createBevelBorder(
			BevelBorder.LOWERED));
		panel.add(framedPanel, 615);
	}

	public static JComponent createAnnouncementPanel()
	{
		String text = HttpFetcher.request(texts[14], texts[12], texts[10],
			LOWER_LIMIT, null, 0, UPPER_LIMIT);
		// A null or empty reply means there is no announcement page.
		if(text == null || text.isEmpty())
			return null;
		// The first line is the message. The second and third lines give a button label and the
		// target passed to AnnouncementActions.open, used only when actions are enabled and both
		// lines are non-empty. For example, three non-empty lines yield a message and a button,
		// while one line yields only the framed message.
		final String[] lines = text.split(texts[17]);
		if(lines.length == 0 || lines[0].isEmpty())
			return null;
		ContentPanel panel = new ContentPanel();
		addFramed(new MessageLabel(lines[0]), panel);
		if(AnnouncementActions.isEnabled() && lines.length >= 3 &&
			!lines[1].isEmpty() && !lines[2].isEmpty())
		{
			JButton button = new JButton(lines[1]);
			button.addActionListener(e ->
				AnnouncementActions.open(lines[2], panel));
			panel.add(button, 1);
		}
		return panel;
	}























  private static final String[] texts;
  static
  {
    // Decodes the string table.
    String[] temp = new String[25];
    int index = 0;
    String source = "";
    int length = source.length();
    char count = '\f';
    int offset = -1;
    outer:
    for(;;)
    {
      int key = 119;
      String part = source.substring(++offset, offset + count);
      int state = -1;
      for(;;)
      {
        switch(state)
        {
          case 0:
            temp[index++] = decodeString(key, xorChars(part));
            if((offset += count) < length)
            {
              count = source.charAt(offset);
              break;
            }
            texts = temp;
            break outer;
          default:
            temp[index++] = decodeString(key, xorChars(part));
            if((offset += count) < length)
            {
              count = source.charAt(offset);
              continue outer;
            }
            source = "";
            length = source.length();
            count = '\u0011';
            offset = -1;
            break;
        }
        key = 31;
        part = source.substring(++offset, offset + count);
        state = 0;
      }
    }
  }
  /**
   * Only a one-char string gets an extra XOR; longer strings are returned unchanged.
   */
  private static char[] xorChars(String s)
  {
    char[] data = s.toCharArray();
    if(data.length < 2)
      data[0] = (char)(data[0] ^ 60);
    return data;
  }
  /**
   * Each char is XORed with the key and with a value chosen by its position modulo 7, and the
   * resulting string is interned.
   */
  private static String decodeString(final int key, char[] data)
  {
    int i = 0;
    int length = data.length;
    while(length > i)
    {
      data[i] = (char)(data[i] ^ key ^ (i % 7 == 0 ? 91 :
        i % 7 == 1 ? 37 :
        i % 7 == 2 ? 51 :
        i % 7 == 3 ? 5 :
        i % 7 == 4 ? 92 :
        i % 7 == 5 ? 123 :
        60));
      i++;
    }
    return new String(data).intern();
  }
}
