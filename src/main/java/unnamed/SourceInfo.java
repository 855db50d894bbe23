/*
 * Holds a fixed set of string attributes reported for a program location and looks them up by key.
 */
package unnamed;

import java.util.Map;

/** Named attributes of a place in a program, as a back end reports them. */
public final class SourceInfo {
    private final Map<String, String> attributes;

    public SourceInfo(Map<String, String> attributes) {
        // Map.copyOf keeps an unmodifiable snapshot, so later changes to the caller's map do not
        // show here, and it throws on a null key or value.
        this.attributes = Map.copyOf(attributes);
    }

    /** The attribute's value, or null when the back end did not report it. */
    public String getAttribute(String key) {
        return attributes.get(key);
    }
}
