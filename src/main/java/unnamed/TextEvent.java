/*
 * Event carrying text whose source is always the single shared SOURCE object.
 */
package unnamed;

import java.util.EventObject;

public class TextEvent
  extends EventObject {

  public TextEvent(String text) {
    super(SOURCE);
    this.text = text;
  }

  public String getText() {
    return text;
  }

  /**
   * A shared placeholder source is needed because EventObject rejects a null source.
   */
  static final Object SOURCE = new Object();

  final String text;
}
