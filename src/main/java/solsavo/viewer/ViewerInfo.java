/*
 * Collects text lines about a viewer and joins them, escaped, into one HTML tooltip.
 */
package solsavo.viewer;

import java.util.ArrayList;
import java.util.List;

/** What a viewer tells about itself through its getInfo, e.g. the expressions it evaluates; shown as a tooltip. */
public class ViewerInfo {
    private final List<String> lines = new ArrayList<>();

    public void add(String line) {
        lines.add(line);
    }

    /** The lines as tooltip text, or null when there are none. */
    public String getText() {
        if (lines.isEmpty()) {
            return null;
        }
        StringBuilder text = new StringBuilder("<html>");
        for (String line : lines) {
            // Escaping & before < keeps the ampersand of each &lt; that is produced from being
            // escaped a second time.
            text.append(line.replace("&", "&amp;").replace("<", "&lt;")).append("<br>");
        }
        return text.toString();
    }
}
