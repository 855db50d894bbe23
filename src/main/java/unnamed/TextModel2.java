/*
 * A text read through text() and replaced through setText, kept by the owner.
 */
package unnamed;

/** A text kept by its owner that a dialog shows and changes. */
interface TextModel2 {
    String text();

    void setText(String text);
}
