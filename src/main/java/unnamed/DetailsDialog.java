package unnamed;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JScrollPane;

import solsavo.tool.SolsaVoDialog;

/**
 * Dialog box showing a scrollable table of label and text pairs, with a button row below.
 */
@SuppressWarnings("serial")
public class DetailsDialog extends SolsaVoDialog {
    private static final String[] strings;
    
    private static String xorWithKey(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0: mask = 26; break;
                case 1: mask = 61; break;
                case 2: mask = 24; break;
                case 3: mask = 104; break;
                case 4: mask = 49; break;
                case 5: mask = 80; break;
                default: mask = 35; break;
            }
            chars[i] = (char) (chars[i] ^ mask ^ key);
        }
        return new String(chars).intern();
    }
    
    private static char[] toCharBuffer(String encode)
    {
        char[] chars = encode.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x23);
        }
        return chars;
    }
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        while (true) {
            pos++;
            String value = xorWithKey(25, toCharBuffer(encoded.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        strings = decoded;
    }
    
    public DetailsDialog(Window owner, List<String> componentList, String title) {
        super(owner);
        
        addWindowListener(new WindowCloseListener(this));
        
        setTitle(title);
        ContentPanel detailsPanel = new ContentPanel();
        boolean lineWrap = true;
        for (int count=0; count < componentList.size() - 1; count += 2) {
            String text = componentList.get(count);
            detailsPanel.addLabel(text, (lineWrap ? 512 : 0) | 0x8000);
            
            text = componentList.get(count+1);
            detailsPanel.addLabel(text, (lineWrap ? 512 : 0) | 1 | 0x8000 | 0x80);
            lineWrap = false;
        }
        
        ContentPanel dialogPanel = new ContentPanel();
        dialogPanel.add(new JScrollPane(detailsPanel), 543);
        getContentPane().add(dialogPanel);
        
        ActionListener buttonListener = new ActionListener() { 
            public void actionPerformed(ActionEvent event) { 
                String command = event.getActionCommand(); 
                if (command.equals(strings[0])) { 
                    dispose();
                }
            }
        };
        dialogPanel.addButtonBar(strings[1], strings[0], 515, buttonListener);
        detailsPanel.finishLayout();
        pack();
        Dimension size = getSize();
        Dimension screenSize = getToolkit().getScreenSize();
        if (size.width > screenSize.width / 2) {
            size.width = screenSize.width / 2;
            setSize(size);
        }
        setLocationRelativeTo(owner);
    }

}
