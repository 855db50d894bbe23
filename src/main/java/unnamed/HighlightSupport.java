package unnamed;

import solsavo.tool.Highlightable;

/** A control that is highlighted while the program or command it started runs. */
public interface HighlightSupport extends Highlightable {
}
