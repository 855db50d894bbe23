/*
 * Renders each member of the invoke dialog's list by its shown name and tints it by class
 * relation. It asks the dialog whether the filter hides the member and shows it disabled if so.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a member of the invoke dialog's list, coloured by how its class relates to the listed class; one that
 * the filter would hide is greyed.
 */
class MemberCellRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    private final transient InvokeDialog dialog;

    MemberCellRenderer(InvokeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        MemberInfo member = (MemberInfo) value;
        // The label text is the member's type name, not its toString, and the owner class goes
        // into the tooltip.
        super.getListCellRendererComponent(list, member.getTypeName(), index, isSelected, cellHasFocus);
        setToolTipText(member.getOwner());
        setEnabled(!dialog.isFilteredOut(member));
        // The relation tint is left off for selected rows, so the selection colour wins, and it
        // only applies to JdiMember values.
        if (!isSelected && member instanceof JdiMember) {
            setBackground(RelationColors.colorFor(((JdiMember) member).getRelation()));
        }
        return this;
    }
}
