package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import solsavo.tool.SolsaVoDialog;

/**
 * Modal dialog for picking a charset.
 *
 * Returns null if no charset was chosen.
 */
public class CharsetChooser
{
    public static Charset chooseCharset(String suggestedName,Component parent)
    {
        SolsaVoDialog      dlg;
        ContentPanel      content;
        final JCheckBox   useDefault;
        JComboBox         charsets;
        final Charset[]   holder = new Charset[] { null };
        ActionListener    listener;

        dlg = SolsaVoDialog.createDialog(parent,true);
        dlg.setDoublePack(true);
        dlg.setTitle(strings[8]);

        dlg.setContentPane(content = new ContentPanel());

        content.add(new MessageLabel(suggestedName + strings[2]),
                    103);

        useDefault = content.addCheckBox(strings[6],
                                         24,
                                         false);

        content.addLabel(strings[1],16);

        charsets = new CharsetComboBox<>(strings[4]);
        content.add(charsets,32921);

        for(CharsetEntry ent : CharsetRegistry.getEntries()) {
            charsets.addItem(ent);
        }

        useDefault.addActionListener(
            (e) -> charsets.setEnabled(!useDefault.isSelected()));

        listener = (e) -> {
            String cmd = e.getActionCommand();

            if (cmd.equals(strings[5])) {
                holder[0] = useDefault.isSelected() ? StandardCharsets.ISO_8859_1
                                                    : selectedCharset(charsets);
                dlg.setVisible(false);
            } else if (cmd.equals(strings[0])) {
                dlg.setVisible(false);
            }
        };

        content.addButtonBar(strings[7],strings[3],
                          515,listener);

        dlg.pack();
        dlg.setLocationRelativeTo(parent);
        dlg.setVisible(true);

        return holder[0];
    }

    private static Charset selectedCharset(JComboBox charsets)
    {
        CharsetEntry  selected = (CharsetEntry) AwtEventHooks.getSelectedItem(charsets);

        return selected.getCharset();
    }

    // string table, decoded at class load
    private static final String[] strings;
    static
    {
        String[] sa = new String[9];
        int      n = 0;
        String   s = "";
        int      len = s.length();
        char     c = '\u0006';
        int      i = -1;

        for(;;) {
            i += 1;
            sa[n++] = decodeString(85,decodeChars(s.substring(i, i + c)));
            if ((i += c) >= len)
                break;
            c = s.charAt(i);
        }

        s = "";
        len = s.length();
        c = '\u000f';
        i = -1;

        for(;;) {
            i += 1;
            sa[n++] = decodeString(123,decodeChars(s.substring(i, i + c)));
            if ((i += c) >= len)
                break;
            c = s.charAt(i);
        }
        strings = sa;
    }

    private static char[] decodeChars(String val)
    {
        char[] chars = val.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 123;
        return chars;
    }

    private static String decodeString(int mask,char[] val)
    {
        for(int i = 0, n = val.length; i < n; i += 1) {
            val[i] ^= mask ^ switch(i % 7) {
                case 0:  yield 43;
                case 1:  yield 3;
                case 2:  yield 47;
                case 3:  yield 8;
                case 4:  yield 64;
                case 5:  yield 71;
                default:  yield 123;
            };
        }
        return new String(val).intern();
    }

}
