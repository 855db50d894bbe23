/*
 * Immutable event telling listeners whether its source became selected or deselected.
 */
package unnamed;

import java.util.EventObject;

/**
 * Event carrying a selected flag.
 */
public class SelectedEvent
  extends EventObject {

  public SelectedEvent(Object source, boolean selected) {
    super(source);
    this.selected = selected;
  }

  public boolean isSelected() {
    return selected;
  }

  private final boolean selected;
}
