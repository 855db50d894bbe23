/*
 * Immutable event object recording whether its source became active or inactive.
 */
package unnamed;

import java.util.EventObject;

/**
 * An active/inactive state change.
 */
public class ActiveEvent
  extends EventObject {

  public ActiveEvent(Object source, boolean active) {
    super(source);
    this.active = active;
  }

  public boolean isActive() {
    return active;
  }

  private final boolean active;
}
