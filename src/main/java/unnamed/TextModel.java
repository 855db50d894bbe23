/*
 * Read access to lines by index; lineCount bounds the indexes.
 */
package unnamed;

/** The lines of text that a text panel shows. */
public interface TextModel {
    int lineCount();

    String getLine(int index);
}
