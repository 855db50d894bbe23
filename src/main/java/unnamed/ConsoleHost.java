/*
 * Adapts a MessageSource to ConsolePanel.write. Both methods pass the text with null and 0, so
 * styled text loses its attributes.
 */
package unnamed;

/** Passes the output that a text area receives on to the console panel it sits in, which splits it into lines. */
final class ConsoleHost implements MessageSource {
    private final ConsolePanel panel;

    ConsoleHost(ConsolePanel panel) {
        this.panel = panel;
    }

    @Override
    public void print(String text) {
        panel.write(text, null, 0);
    }

    @Override
    public void printStyled(String text, Attributes attributes) {
        panel.write(text, null, 0);
    }
}
