/*
 * Shows a dialog with a text area that describes whichever component last gained keyboard focus.
 * setVisible adds or removes one AWT event listener through AwtEventHooks and shows or hides the
 * dialog, which is built on first show and reused afterwards. For each focus gain, updateInfoText
 * writes the component's string form, its accessible name, a button's text and action command, and
 * the parent's accessible name. Labels come from the strings array that the static block fills
 * once.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;

import solsavo.tool.SolsaVoDialog;

public class ComponentInspector {

  /**
   * Holds the last requested state so repeated calls return early and the listener is never
   * registered twice.
   */
  private boolean visible;
  private final Component owner;
  /**
   * One fixed instance, so removeListener receives the same object that addListener registered.
   */
  private final AWTEventListener eventListener = event -> updateInfoText(event);
  private JTextArea textArea;
  private JDialog dialog;
  private static final String[] strings;

  static {
    // two encoded segments, decoded with different keys
    String[] decoded = new String[9];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0019';
    int position = -1;
    // Reads length-prefixed chunks: a char gives a chunk's length, and the chunk follows it. The
    // default branch decodes the first segment with key 15; once it runs out, data is reset and
    // case 0 decodes the second segment with key 106 until it ends, then assigns strings.
    outer:
    while (true) {
      int key = 15;
      position++;
      // With the first chunkLength of 25, the chunk covers indices 0 to 24, and index 25 holds the
      // next length, which position++ then skips.
      String chunk = data.substring(position, position + chunkLength);
      int segment = -1;
      while (true) {
        String value = decrypt(key, toXorChars(chunk));
        switch (segment) {
          case 0:
            decoded[count++] = value;
            if ((position += chunkLength) < dataLength) {
              chunkLength = data.charAt(position);
              break;
            }
            strings = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((position += chunkLength) < dataLength) {
              chunkLength = data.charAt(position);
              continue outer;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\t';
            position = -1;
            break;
        }
        key = 106;
        position++;
        chunk = data.substring(position, position + chunkLength);
        segment = 0;
      }
    }
  }

  public ComponentInspector(Component owner) {
    this.owner = owner;
  }

  public void setVisible(boolean visible) {
    if (this.visible == visible) return;

    this.visible = visible;
    if (this.visible) {
      AwtEventHooks.addListener(eventListener, AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
      // The dialog is created, packed and placed only once; later shows keep its size and
      // position.
      if (dialog == null) {
        dialog = createDialog();
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
      }
      dialog.setVisible(true);
    } else {
      // Dialog is non-null here, since visible can only be true after the branch above has run.
      AwtEventHooks.removeListener(eventListener);
      dialog.setVisible(false);
    }
  }

  private JDialog createDialog() {
    JDialog dialog = SolsaVoDialog.createDialog(owner, false);
    
    String[] texts = strings;
    dialog.setTitle(texts[6]);
    
    Container root = dialog.getContentPane();
    root.setLayout(new BorderLayout());

    // updateInfoText writes to this field.
    textArea = new InfoTextArea(6, 40, texts[1]);
    // texts[3] serves as the BorderLayout constraint.
    root.add(textArea, texts[3]);

    return dialog;
  }

  private void updateInfoText(AWTEvent event) {
    // The mask also delivers mouse events, but only focus gains change the text.
    if (event.getID() != FocusEvent.FOCUS_GAINED) return;

    // A FocusEvent is a ComponentEvent, so this cast holds.
    Component source = ((ComponentEvent) event).getComponent();
    StringBuilder content = new StringBuilder();

    String[] texts = strings;
    content.append(texts[8]).append(source);

    AccessibleContext sourceAccessibleContext = source.getAccessibleContext();
    if (sourceAccessibleContext != null) {
      content.append(texts[4]).append(sourceAccessibleContext.getAccessibleName());
      if (source instanceof AbstractButton) {
        content.append(texts[5]).append(((AbstractButton) source).getText())
                .append(texts[2]).append(((AbstractButton) source).getActionCommand());
      }
    }

    Component parent = source.getParent();
    texts = strings;
    content.append(texts[7]);
    // The texts[7] label is always appended; the parent's name only when it and its context exist.
    if (parent != null && parent.getAccessibleContext() != null)
      content.append(texts[0]).append(parent.getAccessibleContext().getAccessibleName());

    // Replaces the whole text on each focus change.
    textArea.setText(content.toString());
  }

  // Prepares an encoded string for decoding; a single character gets an extra XOR.
  private static char[] toXorChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x5f;
    return chars;
  }

  // Reverses the XOR encoding of a stored string.
  private static String decrypt(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      // The mask repeats every 7 chars; for example, index 8 uses 22, so its char is XORed with
      // key ^ 22. Applying the same XOR again restores the input.
      switch (index % 7) {
        case 0: mask = 45; break;
        case 1: mask = 22; break;
        case 2: mask = 26; break;
        case 3: mask = 83; break;
        case 4: mask = 124; break;
        case 5: mask = 62; break;
        default: mask = 95; break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
