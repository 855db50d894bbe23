package unnamed;

import java.awt.Point;

/** What a combo box does with text dropped on it. */
interface ComboBoxCallbacks {
    /** Whether text may be dropped at the point. */
    boolean acceptsDrop(Point point);

    /** Inserts dropped text at the caret. */
    void insertText(String text, Point point);

    /** Replaces the box's text by dropped text. */
    void setText(String text, Point point);
}
