package unnamed;

import java.util.EventObject;

import javax.swing.JButton;

/**
 * Event from a button carrying an int value.
 */
public class IntValueEvent
  extends EventObject {

  public IntValueEvent(JButton button, int value) {
    super(button);
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  private final int value;
}
