package unnamed;

import java.util.EventObject;

import javax.swing.JButton;

/**
 * Event from a button carrying a double value.
 */
public class DoubleValueEvent
  extends EventObject {

  public DoubleValueEvent(JButton button, double value) {
    super(button);
    this.value = value;
  }

  public double getValue() {
    return value;
  }

  private final double value;
}
