/*
 * Backed by a TreeMap, so keys come out sorted, a second put replaces the value, a missing key
 * gives null, and keys() is a live view.
 */
package solsavo.tool;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** Named values a tool keeps for a file of a project, see {@link StateStorage}. */
public final class ToolState {
    private final Map<String, String> values = new TreeMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    /** The names of the values, in order. */
    public Set<String> keys() {
        return values.keySet();
    }
}
