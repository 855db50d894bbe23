package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

/**
 * Provides methods for showing a dialog box with read-only text and a single button.
 */

@SuppressWarnings("serial")
public class TextViewDialog extends SolsaVoDialog {
    private static final String[] strings;
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        while (true) {
            pos++;
            String value = xorWithKey(10, toCharBuffer(encoded.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        strings = decoded;
    }
    
    public TextViewDialog(Window owner, String title, String text) {
        super(owner);
        buildTextLayout(title, text);
    }
    
    public static void showTextDialog(Component target, String title, String text)
    {
        Window owner = target instanceof Window
            ? (Window) target
            : SwingUtilities.getWindowAncestor(target);
        TextViewDialog dialog = new TextViewDialog(owner, title, text);
        dialog.setLocationRelativeTo(target);
        dialog.setVisible(true);
    }
    
    private void buildTextLayout(String title, String text)
    {
        setTitle(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        Container contentPane = getContentPane();
        ContentPanel panel = new ContentPanel();
        contentPane.add(panel);
        
        JTextArea messageArea = new InfoTextArea(text, strings[1]);
        messageArea.setEditable(false);
        messageArea.setBackground(contentPane.getBackground());
        messageArea.setForeground(contentPane.getForeground());
        panel.add(messageArea, 583);
        panel.addButtonBar(strings[2], strings[0], 515, new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent)
            {
                dispose();
            }
        });
        panel.finishLayout();
        pack();
        setResizable(false);
    }
    
    private static String xorWithKey(int key, char[] chars)
    {
        int xorMask;
        for (int i = 0, n = chars.length; i < n; i = i + 1) {
            switch (i % 7) {
            case 0: xorMask = 98; break;
            case 1: xorMask = 40; break;
            case 2: xorMask = 65; break;
            case 3: xorMask = 80; break;
            case 4: xorMask = 96; break;
            case 5: xorMask = 37; break;
            default: xorMask = 59; break;
            }
            chars[i] = (char) (chars[i] ^ xorMask ^ key);
        }
        return (new String(chars)).intern();
    }
    
    private static char[] toCharBuffer(String encode)
    {
        char[] chars = encode.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x3b);
        }
        return chars;
    }
}
