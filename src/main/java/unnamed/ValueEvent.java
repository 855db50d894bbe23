/*
 * Holds one string value alongside the id handed to the BaseItem superclass constructor.
 */
package unnamed;

public class ValueEvent
  extends BaseItem {

  public ValueEvent(String id, String value) {
    super(id);
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  private final String value;

}
