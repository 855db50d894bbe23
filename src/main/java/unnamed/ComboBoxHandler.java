/*
 * Adapts drop callbacks to an editable combo box: every drop point is accepted, inserted text
 * replaces the editor's current selection, and set text becomes both the editor content and the
 * selected item.
 */
package unnamed;

import java.awt.Point;

import javax.swing.text.JTextComponent;

class ComboBoxHandler implements ComboBoxCallbacks
{
	final EditableComboBox2 owner;

	ComboBoxHandler(EditableComboBox2 owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean acceptsDrop(Point point)
	{
		return true;
	}

	@Override
	public void insertText(String text, Point point)
	{
		((JTextComponent)owner.getEditor().getEditorComponent()).replaceSelection(text);
	}

	@Override
	public void setText(String text, Point point)
	{
		owner.getEditor().setItem(text);
		owner.setSelectedItem(text);
	}
}
