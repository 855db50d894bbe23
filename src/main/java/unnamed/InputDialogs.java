/*
 * Shows a dialog in which the user picks or types a value for an item, then submits it through the
 * project context. showSelectionDialog builds a card layout with a waiting card and a main input
 * card, fills the combo box with the project's matches for the prompt, and registers a handle for
 * the dialog with the context. Button actions go to handleAction, which disables the dialog and
 * starts a timer that shows another card if submission takes a while. When submission finishes,
 * the dialog is disposed on success or, on error, shows the error and is re-enabled.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

public final class InputDialogs
{
	private InputDialogs()
	{
	}

	public static void showSelectionDialog(final ProjectContext context,
		final Item item, final Component parent, String query, String prompt,
		String priorInput)
	{
		SolsaVoDialog dialog = SolsaVoDialog.createDialog(parent, false);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Without a query the title is a fixed text; otherwise the query is appended to a prefix.
		dialog.setTitle(query == null ? texts[12] : texts[2] + query);
		Container container = dialog.getContentPane();
		final CardLayout layout = new CardLayout();
		container.setLayout(layout);
		ContentPanel waitPanel = new ContentPanel();
		waitPanel.add(new HeaderLabel(texts[6]), 7);
		container.add(waitPanel, texts[1]);
		ContentPanel mainPanel = new ContentPanel();
		String message = texts[0] + prompt + texts[3];
		// When prior input is given, it is appended to the prompt message so the user sees the
		// earlier value.
		if(priorInput != null)
			message += texts[15] + priorInput + texts[11];
		mainPanel.addLabel(message, 1547);
		final EditableComboBox2 comboBox = new EditableComboBox2(false, message);
		mainPanel.add(comboBox, 3);
		container.add(mainPanel, texts[4]);
		// The main card is shown first; the other cards stay hidden until handleAction switches to
		// them.
		layout.show(container, texts[4]);
		mainPanel.addButtonBar(texts[13], texts[5], 515,
			e -> handleAction(e.getActionCommand(), context, item,
				dialog, comboBox, layout));
		for(String match : context.getProject().findMatches(prompt))
			comboBox.addItem(match);
		// Clearing the selection after the matches are added means no match starts out selected.
		comboBox.setSelectedItem("");
		DialogHandle handle = new DialogHandle(dialog);
		context.register(handle);
		dialog.addWindowListener(new DialogWindowListener(context, handle));
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		comboBox.requestFocusInWindow();
		dialog.setVisible(true);
	}

	private static void handleAction(String command, ProjectContext context,
		final Item item, final JDialog dialog, final EditableComboBox2 comboBox,
		final CardLayout layout)
	{
		// A one-element array lets the timer and completion lambdas share a mutable flag, because
		// lambdas can capture only effectively final locals. The flag marks that submission has
		// finished.
		final boolean[] finished = new boolean[1];
		// Only two commands are handled; any other command is ignored.
		if(command.equals(texts[7]))
		{
			// Disabling the dialog blocks further input while the selection is submitted.
			dialog.setEnabled(false);
			String selection = comboBox.getText();
			final CoalescingTimer timer = new CoalescingTimer(
				500000000L, event ->
				{
					// A timer event that arrives after completion must not switch the card back.
					if(finished[0])
						return;
					layout.show(dialog.getContentPane(), texts[10]);
					// While the submission is still running, closing from the window frame is
					// blocked, even though the dialog is enabled again.
					dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					dialog.setEnabled(true);
				}, true);
			timer.start();
			context.submit(item, selection, error ->
			{
				SwingUtilities.invokeLater(() ->
				{
					// The flag is set before the timer is cancelled, so a timer event that still
					// arrives returns early.
					finished[0] = true;
					timer.cancel();
					// A null error means success and closes the dialog. Otherwise the error is
					// shown and the dialog is made closeable and enabled again on another card.
					if(error == null)
						dialog.dispose();
					else
					{
						OptionDialog.showError(dialog, texts[9] + error);
						dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
						dialog.setEnabled(true);
						layout.show(dialog.getContentPane(), texts[14]);
					}
				});
			});
		}
		else if(command.equals(texts[8]))
			dialog.dispose();
	}

































  private static final String[] texts;
  static
  {
    // Decodes the string table.
    String[] temp = new String[16];
    int index = 0;
    String source = "";
    int length = source.length();
    char count = 6;
    int offset = -1;
    outer:
    for(;;)
    {
      int key = 22;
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
            count = 4;
            offset = -1;
            break;
        }
        key = 83;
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
      data[0] = (char)(data[0] ^ 56);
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
      data[i] = (char)(data[i] ^ key ^ (i % 7 == 0 ? 10 :
        i % 7 == 1 ? 55 :
        i % 7 == 2 ? 76 :
        i % 7 == 3 ? 37 :
        i % 7 == 4 ? 124 :
        i % 7 == 5 ? 99 :
        56));
      i++;
    }
    return new String(data).intern();
  }
}
