package unnamed;

import java.awt.Component;
import java.util.List;

/** The debug session's side of the value and index dialog: names, offered values, and making the value. */
public interface ValueProvider {
    /** A name for a new value of the type that no variable has yet; the name shown now if it is still free. */
    String valueFor(String typeName, String current);

    /** The values offered for the element at the index. */
    List<String> loadChoices(String typeName, int index);

    /**
     * Makes the value: named, with the size given by the index and the elements given (null: none).
     * The handler gets null when it is done, else why it failed.
     */
    void setValue(Object target, int index, String name, String[] elements, StringHandler done, Component parent);
}
