/*
 * A checked exception that carries only a message, so its callers must catch or declare it.
 */
package unnamed;

/** An XML document does not have the content that its reader expects. */
public class XmlParseException extends Exception {
    public XmlParseException(String message) {
        super(message);
    }
}
