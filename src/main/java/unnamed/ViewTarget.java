/*
 * Forwards text to the panel, always with a second argument of 0.
 */
package unnamed;

/** Passes the output that a text area receives on to the text panel it sits in. */
final class ViewTarget implements MessageSource {
    private final AbstractTextPanel panel;

    ViewTarget(AbstractTextPanel panel) {
        this.panel = panel;
    }

    @Override
    public void print(String text) {
        panel.appendText(text, 0);
    }

    @Override
    public void printStyled(String text, Attributes attributes) {
        // The attributes are ignored, so styled output appears the same as plain output.
        panel.appendText(text, 0);
    }
}
