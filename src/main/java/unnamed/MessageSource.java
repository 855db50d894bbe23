/*
 * Receives output text, either plain or with style attributes.
 */
package unnamed;

/** Takes text that a panel or a running program puts out. */
public interface MessageSource {
    void print(String text);

    void printStyled(String text, Attributes attributes);
}
