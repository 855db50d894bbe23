/*
 * Drives the toolkit's small Swing widgets directly, without opening a window, the way a dialog
 * would use them. Text components get undo and redo through their action maps, and a key action
 * runs a menu item. Toggle groups read and write a bit value, and slider hosts share one value. A
 * drop handler edits a combo box's text, and menus are built from nested entry arrays. Each test
 * sets up one widget, fires the same actions or setters a dialog uses, and asserts the visible
 * state.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/** The small widgets and key actions of the toolkit, as the dialogs use them. */
class ToolkitWidgetsTest {

    /**
     * Fires the named action from the component's action map as a key binding would, with the
     * component as source; an unbound name makes get return null and the call throw.
     */
    private static void run(JTextComponent text, String action) {
        text.getActionMap().get(action).actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, action));
    }

    @Test
    void textFieldUndoesAndRedoesTypedText() {
        TextInputField field = new TextInputField(10, "name");
        field.setText("first");
        field.setText("second");
        // setText replaces the content by a removal and an insertion, so two undos step back from
        // second to first and two redos step forward again.
        run(field, "undo");
        run(field, "undo");
        assertEquals("first", field.getText());
        run(field, "redo");
        run(field, "redo");
        assertEquals("second", field.getText());
    }

    @Test
    void readOnlyTextIsNotUndone() {
        InfoTextArea area = new InfoTextArea(2, 10, "result");
        area.setText("shown");
        area.setEditable(false);
        // The text was set before editing was turned off, and undo leaves it in place, so the
        // area's undo does nothing while it is read-only.
        run(area, "undo");
        assertEquals("shown", area.getText());
        assertTrue(area.getLineWrap());
    }

    @Test
    void menuKeyActionTogglesACheckItemAndForwardsItsCommand() {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem("Wrap");
        List<ActionEvent> heard = new ArrayList<>();
        // Both listeners add to the same list, so each run of the action records two events.
        MenuItemAction action = new MenuItemAction(item, "wrap", new ActionListener[] {heard::add, heard::add});

        // The listeners get the item as source and the item's own command wrap, not the source and
        // command of this key event.
        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "key"));
        assertTrue(item.isSelected());
        assertEquals(2, heard.size());
        assertEquals("wrap", heard.get(0).getActionCommand());
        assertEquals(item, heard.get(0).getSource());

        item.setEnabled(false);
        // A disabled item is skipped entirely: its selection is not toggled back, and no listener
        // runs.
        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "key"));
        assertTrue(item.isSelected());
        assertEquals(2, heard.size(), "a disabled item is not run by its key");
    }

    @Test
    void toggleGroupValueHasTheFirstButtonAsHighestBit() {
        ToggleGroupPanel group = new ToggleGroupPanel(new String[] {"a", "b", "c"}, false);
        // Bits map from the highest down: with three buttons a is bit 2, b bit 1 and c bit 0, so
        // 0b101 selects a and c.
        group.applyValue(0b101);
        assertEquals(0b101, group.getFieldValue());
        // Now a and b are selected and c is not, which reads back as 0b110, that is 6.
        group.buttons[1].setSelected(true);
        group.buttons[2].setSelected(false);
        assertEquals(0b110, group.getFieldValue());
        // Turning editing off disables the buttons rather than hiding them.
        group.setEditable(false);
        assertFalse(group.buttons[0].isEnabled());
    }

    @Test
    void exclusiveToggleGroupKeepsOneButtonSelected() {
        ToggleGroupPanel group = new ToggleGroupPanel(new String[] {"a", "b"}, true);
        group.applyValue(0b10);
        // With two buttons a is bit 1 and b bit 0; 0b10 selects a, and selecting b then clears a,
        // so the value becomes 0b01.
        group.buttons[1].setSelected(true);
        assertEquals(0b01, group.getFieldValue());
    }

    @Test
    void speedSlidersOfAllHostsFollowOneValue() {
        ParentPanel speed = new ParentPanel();
        List<Integer> heard = new ArrayList<>();
        speed.setListener(heard::add);
        // Each getPanel call makes a new host whose slider is bound to the one shared value.
        SliderHost first = (SliderHost) speed.getPanel();
        SliderHost second = (SliderHost) speed.getPanel();

        // One slider move sets the shared value to 8 and copies it to the other host; heard
        // holding exactly [8] shows that the copy does not notify again.
        first.slider.setValue(8);
        assertEquals(8, speed.getValue());
        assertEquals(8, second.slider.getValue());
        assertEquals(List.of(8), heard);

        // A removed host is detached, so it keeps showing 8 after the shared value moves to 2.
        speed.removeHost(second);
        first.slider.setValue(2);
        assertEquals(8, second.slider.getValue(), "a removed host no longer follows");
    }

    @Test
    void droppedTextIsInsertedAtTheCaretOrReplacesTheText() {
        EditableComboBox2 box = new EditableComboBox2(false, "argument");
        ComboBoxHandler handler = new ComboBoxHandler(box);
        JTextField editor = (JTextField) box.getEditor().getEditorComponent();
        editor.setText("ab");
        editor.setCaretPosition(1);
        // Dropped text goes in at the caret: ab with the caret at 1 becomes aXb.
        handler.insertText("X", new Point());
        assertEquals("aXb", box.getText());

        // setText replaces the whole text and also makes it the combo box's selected item.
        handler.setText("new", new Point());
        assertEquals("new", box.getText());
        assertEquals("new", box.getSelectedItem());
    }

    @Test
    void menuEntriesBecomeItemsSeparatorsAndSubMenus() {
        List<String> commands = new ArrayList<>();
        // A string with bars splits into items, so X|Y gives two, and NO_MNEMONIC leaves the
        // displayed mnemonic index at -1.
        ActionMenu sub = new ActionMenu(ActionMenuItem.NO_MNEMONIC, "More", '\0', null, false, "X|Y", null);
        // Mnemonic index 0 picks F from File. Every entry becomes one component, five in all, and
        // clicking the nested-array entry at index 2 forwards the command Save.
        ActionMenu menu = new ActionMenu(0, "File", '\0', null, false,
                new Object[] {"Open", null, new Object[] {"Save"}, sub, new JPanel()}, e -> commands.add(e.getActionCommand()));

        assertEquals('F', menu.getMnemonic());
        assertEquals(5, menu.getMenuComponentCount());
        ((JMenuItem) menu.getMenuComponent(2)).doClick();
        assertEquals(List.of("Save"), commands);
        assertEquals(2, sub.getMenuComponentCount());
        assertEquals(-1, sub.getDisplayedMnemonicIndex());
    }
}
