package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

/**
 * Simple integer-input dialog using the dedicated ContentPanel layout.
 */
public final class IntegerInputDialog extends SolsaVoDialog {

   private JTextField inputField;
   private int result = -1;

   private static final String[] LABELS;

   static {
      java.lang.String[] decoded = new java.lang.String[9];
      int count = 0;
      java.lang.String packed = "";
      int packedLength = ""
         .length();
      char chunkLength = '\t';
      int pos = -1;
  outer : 
      while (true) {
         int key = 50;
         pos++;
         java.lang.String chunk = packed.substring(pos, pos + chunkLength);
         int stage = -1;
         while (true) {
            java.lang.String value = IntegerInputDialog.decryptString(key, IntegerInputDialog.toXorChars(chunk));
            switch (stage) {
               case 0:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(pos);
                     break;
                  }
                  LABELS = decoded;
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(pos);
                     continue outer;
                  }
                  packed = "";
                  packedLength = "".length();
                  chunkLength = '\u0002';
                  pos = -1;
                  break;
            }
            key = 1;
            pos++;
            chunk = packed.substring(pos, pos + chunkLength);
            stage = 0;
         }
      }
   }

   private IntegerInputDialog(Window parent) {
      super(parent, true);
      initLayout();
   }

   /**
    * Shows the dialog centered on owner and returns user input.
    *
    * @param owner parent window
    * @return the value entered, or –1 unless OK was accepted
    */
   public static int showIntegerDialog(Component owner) {
      Window window = AwtEventHooks.getWindow(owner);
      IntegerInputDialog dlg;
      if(window instanceof JFrame)
         dlg = new IntegerInputDialog(window);
      else if(window instanceof JDialog)
         dlg = new IntegerInputDialog(window);
      else
         dlg = new IntegerInputDialog(null);
      dlg.setLocationRelativeTo(owner);
      dlg.setVisible(true);
      return dlg.result;
   }

   private void handleAction(ActionEvent e) {
      String cmd = e.getActionCommand();
      if(cmd.equals(LABELS[7])) {
         String text = inputField.getText();
         try {
            result = Integer.parseInt(text);
         }
         catch(final NumberFormatException nfe) {
            OptionDialog.showError(this,LABELS[6] + text +
               LABELS[1]);
            return;
         }
         if(result < 1) {
            OptionDialog.showError(this,LABELS[5]);
            result = -1;
            return;
         }
         dispose();
      }
      else if(cmd.equals(LABELS[8])) {
         result = -1;
         dispose();
      }
   }

   private void initLayout() {
      final String[] labels = LABELS;
      setTitle(labels[0]);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      ContentPanel modernPanel = new ContentPanel();
      getContentPane().add(modernPanel);

      final String inputLabel = labels[4];
      modernPanel.addLabel(inputLabel, 34305);
      inputField = new TextInputField(inputLabel);
      modernPanel.add(inputField, 3);

      modernPanel.addSpacing(97);

      modernPanel.addButtonBar(
         labels[3],labels[2],
         515,
         this::handleAction
      );

      modernPanel.finishLayout();

      pack();
      inputField.requestFocusInWindow();
   }

   private static char[] toXorChars(java.lang.String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) 
         chars[0] ^= 36;
      return chars;
   }

   private static String decryptString(int key, char[] chars) {
      int length = chars.length;
      char[] target = chars;
      int mask = key;
      int index = 0;
      while (length > index) {
         target[index] ^= mask ^ 
               switch (index % 7) {
                  case 0 -> 2;
                  case 1 -> 42;
                  case 2 -> 86;
                  case 3 -> 108;
                  case 4 -> 119;
                  case 5 -> 14;
                  default -> 36;
               };
         ++index;
      }
      return new java.lang.String(chars).intern();
   }
}
