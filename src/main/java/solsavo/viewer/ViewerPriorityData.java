/*
 * Wraps the value that getPriority receives, so a viewer can judge from it how well it fits.
 */
package solsavo.viewer;

import solsavo.viewer.jgrdi.Value;

/** The value a viewer is asked to rank itself for. */
public class ViewerPriorityData {
    private final Value value;

    public ViewerPriorityData(Value value) {
        this.value = value;
    }

    public Value getValue() {
        return value;
    }
}
