/*
 * A label whose tooltip is built afresh on each request from the owner's current animation delay,
 * so it always shows the current value.
 */
package solsavo.viewer.presentation;

import javax.swing.JLabel;

/** Shows a view's animation delay; its tooltip gives the delay in milliseconds. */
class AnimateDelayLabel extends JLabel {
    private final PresentationView<?> owner;

    AnimateDelayLabel(PresentationView<?> owner, String text) {
        super(text);
        this.owner = owner;
        // Any non-null tooltip registers the label with Swing's tooltip manager; without that, the
        // overridden getter would never be asked.
        setToolTipText("");
    }

    @Override
    public String getToolTipText() {
        return owner.getAnimateDelay() + " ms";
    }
}
