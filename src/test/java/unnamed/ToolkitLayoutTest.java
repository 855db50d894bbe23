/*
 * Tests the Swing building blocks the dialogs use. ContentPanel places components in a
 * GridBagLayout from flag words such as ROW_END, KEEP_IN_ROW, FILL_X and the alignment bits, and
 * finishLayout pads the bottom. ButtonBar and ActionMenu send their label texts as action
 * commands, and KeyBindingInstaller ties a key stroke to a listener. AwtEventHooks reads combo
 * boxes, charset choices and button groups.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

/** The layout panel, button bars, key bindings and combo helpers that the dialogs stand on. */
class ToolkitLayoutTest {

    /**
     * Reads back the constraints the GridBagLayout stored for c, which shows where ContentPanel
     * placed it.
     */
    private static GridBagConstraints at(ContentPanel panel, Component c) {
        return ((GridBagLayout) panel.getLayout()).getConstraints(c);
    }

    @Test
    void rowEndMovesTheNextComponentToANewRowUnlessKeptInRow() {
        ContentPanel panel = new ContentPanel();
        // KEEP_IN_ROW stops the label's ROW_END from opening a new row, so the field lands at
        // gridx 1 of row 0. The field's own ROW_END makes it span the rest of the row with
        // REMAINDER, and next starts row 1 at column 0.
        JLabel label = panel.addLabel("Name:", ContentPanel.ROW_END | ContentPanel.KEEP_IN_ROW);
        Component field = panel.add(new JPanel(), ContentPanel.ROW_END | ContentPanel.FILL_X);
        Component next = panel.add(new JPanel(), 0);

        assertEquals(0, at(panel, label).gridy);
        assertEquals(0, at(panel, field).gridy, "a kept label shares its row with the field");
        assertEquals(1, at(panel, field).gridx);
        assertEquals(GridBagConstraints.REMAINDER, at(panel, field).gridwidth);
        assertEquals(1, at(panel, next).gridy);
        assertEquals(0, at(panel, next).gridx);
    }

    @Test
    void fillFlagsStretchWithThePanelWeight() {
        // The constructor argument becomes the weightx of FILL_X components, while FILL_Y gives
        // weighty 1.0.
        ContentPanel panel = new ContentPanel(0.5);
        Component wide = panel.add(new JPanel(), ContentPanel.FILL_X | ContentPanel.FILL_Y);
        // With no fill flag the component keeps its size, and ALIGN_RIGHT with ALIGN_TOP combine
        // into the NORTHEAST anchor.
        Component plain = panel.add(new JPanel(), ContentPanel.ALIGN_RIGHT | ContentPanel.ALIGN_TOP);

        assertEquals(GridBagConstraints.BOTH, at(panel, wide).fill);
        assertEquals(0.5, at(panel, wide).weightx);
        assertEquals(1.0, at(panel, wide).weighty);
        assertEquals(GridBagConstraints.NONE, at(panel, plain).fill);
        assertEquals(GridBagConstraints.NORTHEAST, at(panel, plain).anchor);
    }

    @Test
    void finishLayoutAddsAFillerOnlyWhenNothingStretchesVertically() {
        ContentPanel rows = new ContentPanel();
        rows.addLabel("a", ContentPanel.ROW_END);
        // Nothing fills vertically here, so finishLayout appends a filler with weighty 1.0 in the
        // next row, gridy 1.
        rows.finishLayout();
        Component filler = rows.getComponent(rows.getComponentCount() - 1);
        assertEquals(2, rows.getComponentCount());
        assertEquals(1.0, at(rows, filler).weighty);
        assertEquals(1, at(rows, filler).gridy);

        ContentPanel stretched = new ContentPanel();
        stretched.add(new JPanel(), ContentPanel.FILL_Y);
        stretched.finishLayout();
        // A FILL_Y component already takes the spare height, so no filler is added.
        assertEquals(1, stretched.getComponentCount());
    }

    @Test
    void cellsAndSpansPlaceComponentsInGivenColumns() {
        ContentPanel panel = new ContentPanel();
        // The third argument is the column span, so wide covers columns 0 to 2 and after starts at
        // gridx 3.
        Component wide = panel.addComponent(new JPanel(), 0, 3);
        Component after = panel.add(new JPanel(), ContentPanel.ROW_END);
        // addCell places the component at an explicit cell, here gridx 1 and gridy 1.
        Component cell = panel.addCell(new JPanel(), 0, 1, 1);

        assertEquals(3, at(panel, wide).gridwidth);
        assertEquals(3, at(panel, after).gridx);
        assertEquals(1, at(panel, cell).gridx);
        assertEquals(1, at(panel, cell).gridy);
    }

    @Test
    void buttonBarFindsButtonsByLabelAndSendsTheLabelAsCommand() {
        List<String> commands = new ArrayList<>();
        ContentPanel panel = new ContentPanel();
        // Labels are joined with ButtonBar.SEPARATOR, and each button's action command is its
        // label, which is how the shared listener tells them apart.
        ButtonBar bar = panel.addButtonBar("OK" + ButtonBar.SEPARATOR + "Cancel", "OK", 515,
                e -> commands.add(e.getActionCommand()));
        assertEquals(2, bar.getComponentCount());
        bar.getButton("Cancel").doClick();
        assertEquals(List.of("Cancel"), commands);
        // An unknown label gives null rather than an exception.
        assertNull(bar.getButton("Help"));

        // A button added later uses the same listener and also sends its label as the command.
        JButton extra = bar.addButton("Help");
        extra.doClick();
        assertEquals(List.of("Cancel", "Help"), commands);
    }

    @Test
    void menuHeaderAmongTheItemsOfAMenuSendsItsTextAsCommand() {
        List<String> commands = new ArrayList<>();
        // A MenuHeader among the items becomes a clickable menu item whose command is its text.
        ActionMenu menu = new ActionMenu(65535, "File", 'F', null, false, new Object[] {new MenuHeader("Dock", 'd'), null},
                e -> commands.add(e.getActionCommand()));
        ((javax.swing.JMenuItem) menu.getMenuComponent(0)).doClick();
        assertEquals(List.of("Dock"), commands);
    }

    @Test
    void boundKeyRunsTheListenerWithItsCommand() {
        JComponent target = new JPanel();
        List<ActionEvent> events = new ArrayList<>();
        // bind maps the key stroke to the command name in the input map and puts an action under
        // that name in the action map. Firing that action gives the listener an event with command
        // copy and the component as its source.
        KeyBindingInstaller.bind(target.getInputMap(), KeyEvent.VK_C, AwtEventHooks.MENU_SHORTCUT_MASK,
                target.getActionMap(), "copy", events::add);

        Object key = target.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_C, AwtEventHooks.MENU_SHORTCUT_MASK));
        assertEquals("copy", key);
        target.getActionMap().get(key).actionPerformed(new ActionEvent(target, ActionEvent.ACTION_PERFORMED, null));
        assertEquals(1, events.size());
        assertEquals("copy", events.get(0).getActionCommand());
        assertSame(target, events.get(0).getSource());
    }

    @Test
    void comboTextIsTheTypedTextOfAnEditableBox() {
        JComboBox<String> fixed = new JComboBox<>(new String[] {"one", "two"});
        fixed.setSelectedIndex(1);
        assertEquals("two", AwtEventHooks.getSelectedText(fixed));

        EditableComboBox<String> typed = new EditableComboBox<>("value");
        typed.addItem("picked");
        // For an editable box, the editor's typed text wins over the added item "picked".
        typed.getEditor().setItem("typed");
        assertEquals("typed", AwtEventHooks.getSelectedText(typed));
        assertEquals("typed", typed.getFieldValue());
    }

    @Test
    void charsetSelectionFallsBackToTheGivenThenTheDefaultCharset() {
        JComboBox<CharsetEntry> box = new JComboBox<>();
        box.addItem(new CharsetEntry(null));
        box.addItem(new CharsetEntry(StandardCharsets.UTF_16LE));

        // Entry 0 wraps a null charset, so selected() is null and resolve falls back to its
        // argument, or to FormModel.defaultCharset when the argument is null too.
        assertNull(AwtEventHooks.wrap(box).selected());
        assertEquals(StandardCharsets.ISO_8859_1, AwtEventHooks.wrap(box).resolve(StandardCharsets.ISO_8859_1));
        assertEquals(FormModel.defaultCharset(), AwtEventHooks.wrap(box).resolve(null));
        box.setSelectedIndex(1);
        assertEquals(1, AwtEventHooks.wrap(box).index);
        // A real charset in the selected entry overrides the fallback argument.
        assertEquals(StandardCharsets.UTF_16LE, AwtEventHooks.wrap(box).resolve(StandardCharsets.ISO_8859_1));
    }

    @Test
    void buttonGroupIsSelectedByCommandAndDisabledAsAWhole() {
        ButtonGroup group = new ButtonGroup();
        JRadioButton text = new JRadioButton("Text");
        JRadioButton binary = new JRadioButton("Binary");
        text.setActionCommand("text");
        binary.setActionCommand("binary");
        group.add(text);
        group.add(binary);

        AwtEventHooks.select(group, "binary");
        assertTrue(binary.isSelected());
        AwtEventHooks.select(group, "none");
        assertTrue(binary.isSelected(), "an unknown command leaves the selection");
        // The enabled state is applied to every button in the group.
        AwtEventHooks.setGroupEnabled(group, false);
        assertFalse(text.isEnabled());
        assertFalse(binary.isEnabled());
    }
}
