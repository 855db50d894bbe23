package unnamed;

import javax.swing.JLabel;
import javax.swing.border.Border;

import solsavo.viewer.OnOffBorder;

@SuppressWarnings("serial")
class PaddedLabel extends JLabel {
        
        final MainWindow mainWindow;
        final OnOffBorder onOffBorder;
        final TabPanel tabPanel;
        private static final String[] lookup;
        
        PaddedLabel(TabPanel tabPanel, String text, MainWindow mainWindow,
                OnOffBorder onOffBorder) {
            super(text);
            this.tabPanel = tabPanel;
            this.mainWindow = mainWindow;
            this.onOffBorder = onOffBorder;
        }
        
        @Override
        public Border getBorder() {
            Border border = super.getBorder();
            if (border == null) {
                return null;
            }
            onOffBorder.setBorder(border);
            return onOffBorder;
        }
        
        @Override
        public String getText() {
            String text = super.getText();
            if (text.length() >= lookup[0].length() &&
                    text.substring(0, lookup[3].length()).equalsIgnoreCase(lookup[3])) {
                return text;
            }
            if (text.matches(lookup[4])) {
                return text;
            }
            // trailing padding only
            if (text.matches(lookup[2])) {
                return text + " ";
            }
            // leading padding only
            if (text.matches(lookup[1])) {
                return " " + text;
            }
            return " " + text + " ";
        }
        
        @Override
        public boolean isOpaque() {
            return !tabPanel.frame.isTransparent() || tabPanel.frame.isOpaque();
        }
        
        private static char[] toXorChars(String encodedString) {
            char[] chars = encodedString.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 'M';
            }
            return chars;
        }
        private static String decodeString(int seed, char[] chars) {
            for (int index = 0, count = chars.length; count > index; ++index) {
                chars[index] ^= seed ^ (index % 7 == 0 ? 'U' : index % 7 == 1 ? 'u' : index % 7 == 2 ? 14
                        : index % 7 == 3 ? 'M' : index % 7 == 4 ? 9 : index % 7 == 5 ? 'e' : 'M');
            }
            return new String(chars).intern();
        }
        // decodes the packed string table
        static {
            String[] decoded = new String[5];
            int count = 0;
            String encoded = "";
            int length = "".length();
            char pieceLength = '\u0006';
            int offset = -1;
            outer: while (true) {
                int seed = 62;
                offset++;
                String piece = encoded.substring(offset, offset + pieceLength);
                int stage = -1;
                while (true) {
                    String value = decodeString(seed, toXorChars(piece));
                    switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += pieceLength) < length) {
                            pieceLength = encoded.charAt(offset);
                            break;
                        }
                        lookup = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += pieceLength) < length) {
                            pieceLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        pieceLength = '\u0006';
                        offset = -1;
                        break;
                    }
                    seed = 123;
                    offset++;
                    piece = encoded.substring(offset, offset + pieceLength);
                    stage = 0;
                }
            }
        }
    }
