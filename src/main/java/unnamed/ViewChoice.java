/*
 * Describes one display mode by its name and text flag, with a marker for the default choice.
 */
package unnamed;

/** A way a tree viewer can show a value: by its members (fields or elements), or as its text only. */
public class ViewChoice {
    private final String name;
    private final boolean asText;
    private final boolean isDefault;

    public ViewChoice(String name, boolean asText, boolean isDefault) {
        this.name = name;
        this.asText = asText;
        this.isDefault = isDefault;
    }

    /** Whether the value is shown as its text, without members. */
    public boolean isAsText() {
        return asText;
    }

    /** Whether this is the choice taken when the user has chosen none. */
    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public boolean equals(Object other) {
        // Equality uses only the name and asText and leaves out isDefault, so a default choice and
        // a non-default choice with the same name and mode are equal.
        return other instanceof ViewChoice && name.equals(((ViewChoice) other).name)
                && asText == ((ViewChoice) other).asText;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a name with hash h gives 2h without text mode and 2h+1 with it.
        return name.hashCode() * 2 + (asText ? 1 : 0);
    }

    /** The name shown in the viewer's choice box and saved with its settings. */
    @Override
    public String toString() {
        return name;
    }
}
