/*
 * Immutable event carrying a source's old and new string values together with its editable and
 * visible flags, so listeners can compare before and after in one notification.
 */
package unnamed;

import java.util.EventObject;

public class ValueChangeEvent
  extends EventObject {

  /**
   * Argument order matters: the old value comes before the new, and editable before visible, all
   * stored as given.
   */
  public ValueChangeEvent(Object source, String oldValue, String newValue,
      boolean editable, boolean visible) {
    super(source);
    this.oldValue = oldValue;
    this.newValue = newValue;
    this.editable = editable;
    this.visible = visible;
  }

  public boolean isVisible() {
    return visible;
  }

  public boolean isEditable() {
    return editable;
  }

  public String getNewValue() {
    return newValue;
  }

  public String getOldValue() {
    return oldValue;
  }

  private final String newValue;
  private final String oldValue;
  private final boolean editable;
  private final boolean visible;
}
