package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

public final class RangeInputDialog2 {
    private static final String[] strings;

    private RangeInputDialog2() {
        // Utility class
    }

    public static int promptInt(Component relativeTo, int availableCount) {
        SolsaVoDialog dialog = SolsaVoDialog.createDialog(AwtEventHooks.getWindow(relativeTo), true);
        dialog.setTitle(strings[4]);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        ContentPanel content = new ContentPanel();
        dialog.getContentPane().add(content);

        String instructions = strings[1] + availableCount + "";
        content.addLabel(instructions, 34305);
        TextInputField textInput = new TextInputField(instructions);
        content.add(textInput, 3);
        int[] result = new int[]{-1};
        content.addButtonBar(strings[2], strings[6], 515, (event) -> {
            result[0] = handleEvent(event, dialog, textInput, availableCount);
        });
        content.finishLayout();

        dialog.pack();
        dialog.setLocationRelativeTo(relativeTo);
        dialog.setVisible(true); // blocks until dispose()

        // Returns -1 if cancelled or error
        return result[0];
    }

    private static int handleEvent(ActionEvent event, SolsaVoDialog dialog, TextInputField textInput, int availableCount) {
        String command = event.getActionCommand();
        if (command.equals(strings[9])) {
            String text = textInput.getText();
            int result;
            try {
                result = Integer.parseInt(text);
            } catch (NumberFormatException nfe) {
                OptionDialog.showError(dialog, strings[3] + text + strings[8]);
                return -1;
            }

            if (result < 0) {
                OptionDialog.showError(dialog, strings[5]);
                return -1;
            } else if (result > availableCount) {
                OptionDialog.showError(dialog, strings[7]);
                return -1;
            } else {
                // Success. Disposing also quits modal state.
                dialog.dispose();
                return result;
            }
        } else if (command.equals(strings[0])) {
            dialog.dispose(); // quits modal state

        }

        return -1;
    }

    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7A;
        }
        return chars;
    }

    private static String decode(int key, char[] scrambled) {
        char[] chars = scrambled;
        int i = 0;
        final int len = chars.length;
        for (; i < len; i++) {
            char mask = 0;
            switch (i % 7) {
                case 0:
                    mask = 0x4F;
                    break;
                case 1:
                    mask = 0x32;
                    break;
                case 2:
                    mask = 0x54;
                    break;
                case 3:
                    mask = 0x61;
                    break;
                case 4:
                    mask = 0x51;
                    break;
                case 5:
                    mask = 0x7C;
                    break;
                default:
                    mask = 0x7A;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
    static {
        String[] decodedStrings = new String[10];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        outer:
        while (true) {
            int key = 27;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decodedStrings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        strings = decodedStrings;
                        break outer;
                    default:
                        decodedStrings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0014';
                        pos = -1;
                        break;
                }
                key = 84;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
}
