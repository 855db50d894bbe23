/*
 * Makes the main part of a split button count as rolled over while either it or its arrow is under
 * the mouse, and as disabled whenever its owning bar is disabled.
 */
package unnamed;

import javax.swing.DefaultButtonModel;

/** The model of a task-bar button: it counts as rolled over while its arrow is, and works while its bar does. */
@SuppressWarnings("serial")
class SplitButtonModel extends DefaultButtonModel {
    private final SplitButton button;
    private final TitleBarMenu owner;

    SplitButtonModel(SplitButton button, TitleBarMenu owner) {
        this.button = button;
        this.owner = owner;
    }

    @Override
    public boolean isRollover() {
        // Rolling over only the arrow therefore highlights both halves together.
        return super.isRollover() || button.arrowButton.getModel().isRollover();
    }

    @Override
    public boolean isEnabled() {
        // Both flags must be true, so enabling the model alone cannot make the button work while
        // the bar is disabled.
        return super.isEnabled() && owner.isEnabled();
    }
}
