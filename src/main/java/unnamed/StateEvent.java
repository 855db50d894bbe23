/*
 * Immutable event reporting a source's enabled and visible flags together, so listeners get both
 * in one notification.
 */
package unnamed;

import java.util.EventObject;

/**
 * Event for a state change (enabled/visible).
 */
public class StateEvent
  extends EventObject {

  public StateEvent(Object source, boolean enabled, boolean visible) {
    super(source);
    this.enabled = enabled;
    this.visible = visible;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isVisible() {
    return visible;
  }

  private final boolean enabled;
  private final boolean visible;
}
