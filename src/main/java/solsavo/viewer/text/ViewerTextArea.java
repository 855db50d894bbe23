/*
 * A text area whose tooltip is the owner's viewed expression, or none while the owner has no
 * VIData; the empty tooltip set in the constructor turns on the per-event lookup.
 */
package solsavo.viewer.text;

import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

/** The text area of a text viewer; its tooltip names the viewed expression. */
class ViewerTextArea extends JTextArea {
    private final TextAreaView owner;

    ViewerTextArea(TextAreaView owner, String name) {
        this.owner = owner;
        getAccessibleContext().setAccessibleName(name);
        setToolTipText("");
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        return owner.getVIData() == null ? null : owner.getVIData().getExpression();
    }
}
