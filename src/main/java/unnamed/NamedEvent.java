/*
 * Holds a name alongside the id handed to the BaseItem superclass constructor.
 */
package unnamed;

public class NamedEvent
  extends BaseItem {

  public NamedEvent(String name, String id) {
    super(id);
    this.name = name;
  }

  public String getName() {
    return name;
  }

  private final String name;
}
