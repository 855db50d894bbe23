/*
 * Shows a dialog of file options and returns the user's choices as a FileSelection, or null when
 * the dialog was not confirmed. showFileOptions adds a label and a pre-checked JCheckBox for each
 * requested option, worded in singular or plural form depending on MULTIPLE, then adds a button
 * bar whose listener records confirmation and hides the dialog. All visible text comes from
 * strings, which is filled at class load through toXorChars and decodeString.
 */
package unnamed;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.JCheckBox;

import solsavo.tool.SolsaVoDialog;

/**
 * Shows a dialog with a list of file options.
 */
public class FileOptionsDialog
{
    /**
     * Read only by fixed index: labels, checkbox captions, button captions, the title and the
     * action command that counts as confirmation.
     */
    private static final String[] strings;
    // Decodes the string table.
    static {
        String[] ss = new String[19];
        int i = 0;
        String s = "";
        int length = "".length();
        int k = 10;
        // Each pass decodes a k-character segment starting after j, then takes the next segment's
        // length from the character that follows it; key2 tells which source is active.
        outer: for (int j = -1;;) {
            int key = 127;
            j++;
            String part = s.substring(j, j + k);
            int key2 = -1;
            do {
                String decoded = decodeString(key, toXorChars(part));
                switch (key2) {
                    case 0:
                        ss[i++] = decoded;
                        j += k;
                        if (j < length) {
                            k = s.charAt(j);
                            break;
                        }
                        strings = ss;
                        break outer;
                    default:
                        ss[i++] = decoded;
                        j += k;
                        if (j < length) {
                            k = s.charAt(j);
                            continue outer;
                        }
                        s = "";
                        length = "".length();
                        k = 13;
                        j = -1;
                        break;
                }
                key = 121;
                j++;
                part = s.substring(j, j + k);
                key2 = 0;
            } while (true);
        }
    }

    /**
     * @param message message shown in the dialog
     * @param options the options to show
     * @param parent the parent component
     * @return an object with selected options, null if the user canceled.
     */
    public static FileSelection showFileOptions(String message, EnumSet<FileDialogOption> options, Component parent) {
        // MULTIPLE only picks between paired text entries and adds no control of its own.
        final boolean multiple = options.contains(FileDialogOption.MULTIPLE);
        
        ContentPanel panel = new ContentPanel();
        panel.add(new MessageLabel(message), 33283);
        JCheckBox open = null;
        // Each option block adds a label and a checkbox that starts selected; options missing from
        // the set leave their checkbox null.
        if (options.contains(FileDialogOption.OPEN)) {
            panel.addLabel(multiple ? strings[12] : strings[4], 33793);
            open = new JCheckBox(multiple ? strings[5] : strings[0], true);
            panel.add(open, 32769);
        }
        JCheckBox inProject = null;
        if (options.contains(FileDialogOption.IN_PROJECTS)) {
            panel.addLabel(multiple ? strings[1] : strings[14], 33793);
            inProject = new JCheckBox(multiple ? strings[15] : strings[16], true);
            panel.add(inProject, 32769);
        }
        JCheckBox isProject = null;
        if (options.contains(FileDialogOption.IS_PROJECT)) {
            panel.addLabel(multiple ? strings[3] : strings[11], 33793);
            isProject = new JCheckBox(multiple ? strings[13] : strings[17], true);
            panel.add(isProject, 32769);
        }
        JCheckBox hasClasses = null;
        if (options.contains(FileDialogOption.HAS_CLASSES)) {
            panel.addLabel(multiple ? strings[9] : strings[7], 33793);
            hasClasses = new JCheckBox(strings[18], true);
            panel.add(hasClasses, 32769);
        }
        panel.addSpacing(97);
        final SolsaVoDialog d = SolsaVoDialog.createDialog(parent, true);
        d.getContentPane().add(panel);
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // write the result back.
        final boolean[] confirmed = new boolean[1];
        panel.addButtonBar(strings[2], strings[10], 515,
                e -> {
                    // Only the button whose action command equals strings[6] confirms; any other
                    // button just hides the dialog.
                    if (e.getActionCommand().equals(strings[6]))
                        confirmed[0] = true;
                    d.setVisible(false);
                });
        panel.finishLayout();
        d.setTitle(strings[8]);
        d.setDoublePack(true);
        d.pack();
        d.setLocationRelativeTo(parent);
        d.setVisible(true);
        // The flag is read after setVisible(true) returns, so if the listener never set it the
        // result is null.
        if (!confirmed[0]) return null;
        // A null checkbox is reported as false. For example, options {OPEN} with the box left
        // checked gives (true, false, false, false).
        return new FileSelection(
                open != null && open.isSelected(),
                inProject != null && inProject.isSelected(),
                isProject != null && isProject.isSelected(),
                hasClasses != null && hasClasses.isSelected());
    }
    /**
     * A one-character segment gets an extra XOR with 0x48; with key 127 and mask 61 the total flip
     * is 0x48 ^ 0x42 = 0x0A.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // XXX Special case for 1-char strings.
            chars[0] ^= 0x48;
        }
        return chars;
    }
    private static String decodeString(int key, char[] chars) {
        for (int i = 0, l = chars.length; i < l; ++i) {
            int mask;
            // The mask repeats every seven characters, so characters 0 and 7 share mask 61; with
            // key 127 each is XORed with 127 ^ 61 = 66.
            switch (i % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[i] ^= key ^ mask;
        }
        return new String(chars).intern();
    }
}
