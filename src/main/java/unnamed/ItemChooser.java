/*
 * Shows a dialog listing each given item in two variants and returns the entry the user picked, or
 * null when the dialog is closed without the confirming button. The method builds the panel, list
 * and button bar, then relies on setVisible(true) blocking until a button hides the dialog before
 * it reads the result.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import solsavo.tool.SolsaVoDialog;

public class ItemChooser
{
	private static final String[] strings; static {String[] a=new String[9];int d=0;String s="";int e=s.length();char w=9;int c=-1;a:for(;;){int l=118;c++;String t=s.substring(c,c+w);int k=-1;for(;;){String v=ItemChooser.decode(l,ItemChooser.xorChars(t));switch(k){case 0:a[d++]=v;if((c+=w)<e){w=s.charAt(c);break;}break a;default:a[d++]=v;if((c+=w)<e){w=s.charAt(c);continue a;}s="";e=s.length();w=2;c=-1;}l=109;c++;t=s.substring(c,c+w);k=0;}}strings=a;}
	
	public static String chooseItem(
		Collection<String> items, String instruction, Component parent)
	{
		ContentPanel contentPanel=new ContentPanel();
		// A one-element array lets the button lambda set a flag that this method reads after the
		// dialog closes.
		boolean[] okPressed=new boolean[1];
		contentPanel.addLabel(
			strings[3]+instruction+strings[6],0x8201);
		contentPanel.addLabel(strings[1],0x8201);
		
		final DefaultListModel<String> listModel = new DefaultListModel<>();
		final JList<String> itemList = new ListView<>(
			listModel, strings[2]);
		itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Two rows per item, capped at ten: 3 items give 6 rows, 7 items give 10.
		itemList.setVisibleRowCount(Math.min(items.size()*2, 10));
		for(String item: items)
		{
			// Each item adds two entries, so the list holds twice items.size() entries and the
			// returned value includes the appended text, not the bare item.
			listModel.addElement(item+""+instruction);
			listModel.addElement(item+strings[7]);
		}
		itemList.setSelectedIndex(0);
		final JDialog dialog=SolsaVoDialog.createDialog(parent, true);
		itemList.addMouseListener(new DoubleClickCloser(dialog));
		contentPanel.add(new JScrollPane(itemList),
			31);
		
		dialog.setContentPane(contentPanel);
		
		String[] a=strings;
		contentPanel.addButtonBar(a[0],a[5],
			515,(ActionEvent e)->{
			// Only the button whose action command matches strings[8] counts as confirmation;
			// every button hides the dialog.
			if(e.getActionCommand().equals(strings[8]))
				okPressed[0]=true;
			dialog.setVisible(false);
		});
		contentPanel.finishLayout();
		
		dialog.setTitle(a[4]);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		
		if(!okPressed[0])
			return null;
		return itemList.getSelectedValue();
	}
	private static char[]xorChars(String s){char[]c=s.toCharArray();if(c.length<2)c[0]^=0x61;return c;}
	private static String decode(int n,char[]c){for(int i=0,m=c.length;i<m;i++)c[i]^=n^(switch(i%7){case 0:yield 90;case 1:yield 67;case 2:yield 73;case 3:yield 5;case 4:yield 48;case 5:yield 59;default:yield 97;});return new String(c).intern();}
}
