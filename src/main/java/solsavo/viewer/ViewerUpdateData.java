/*
 * Carries the reset flag and an index-text callback for one viewer update. changeIndexes hands the
 * new text straight to that callback.
 */
package solsavo.viewer;

import java.util.function.Consumer;

/** One update of a viewer: whether it starts afresh, and a way to change the index expressions. */
public class ViewerUpdateData {
    private final boolean reset;
    private final Consumer<String> indexChanger;

    public ViewerUpdateData(boolean reset, Consumer<String> indexChanger) {
        this.reset = reset;
        this.indexChanger = indexChanger;
    }

    /** True for the first update of a value, false when the same value is read again. */
    public boolean isReset() {
        return reset;
    }

    /** Replaces the index expressions that later updates pass in. */
    public void changeIndexes(String indexExpressions) {
        // The text is passed on exactly as given, null included, with no splitting or checking.
        indexChanger.accept(indexExpressions);
    }
}
