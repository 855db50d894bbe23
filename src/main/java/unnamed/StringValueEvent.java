/*
 * Immutable event pairing a source object with one string value, stored without any null check.
 */
package unnamed;

import java.util.EventObject;

/**
 * Event carrying a string value.
 */
public class StringValueEvent
  extends EventObject {

  public StringValueEvent(Object source, String value) {
    super(source);
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  private final String value;

}
