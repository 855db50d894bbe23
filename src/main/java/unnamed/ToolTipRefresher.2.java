/*
 * Keeps a console panel in step with settings. Individual changes and resets are ignored. On a
 * refresh it reapplies settings to the text area, then repaints, rewraps and re-lays it out. If
 * the follow button exists, it sets the button's tooltip to a fixed prefix followed by the current
 * line count.
 */
package unnamed;

import javax.swing.JButton;

class ToolTipRefresher implements SettingsListener {

    ToolTipRefresher(ConsolePanel consolePanel) {
        this.panel = consolePanel;
    }

    @Override
    public void onSettingChanged(int key, String oldValue, String newValue) {
    }

    @Override
    public void onSettingsReset() {
    }

    @Override
    public void onSettingsRefresh() {
        // Settings are applied first so the repaint, wrap and layout steps that follow work from
        // them.
        this.panel.textArea.applySettings();
        this.panel.textArea.repaintText();
        this.panel.textArea.updateWrap();
        this.panel.textArea.updateLayout();
        // The follow button may be absent; the tooltip step is skipped then.
        if (this.panel.followButton != null) {
            JButton button = this.panel.followButton;
            // With 42 lines the tooltip becomes the prefix followed by "42".
            button.setToolTipText(tooltipPrefix + this.panel.textArea.lineCount());
        }
    }
    final ConsolePanel panel;
    /**
     * Decoded once at class load with key '?'.
     */
    private static final String tooltipPrefix = xorDecode('?', toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    /**
     * Mask is key ^ table[i % 7]; with key '?' (63) at index 0 it is 63 ^ 61 = 2.
     */
    private static String xorDecode(int key, char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            int mod = i % 7;
            int k;
            switch (mod) {
                case 0:
                    k = 61;
                    break;
                case 1:
                    k = 27;
                    break;
                case 2:
                    k = 122;
                    break;
                case 3:
                    k = 44;
                    break;
                case 4:
                    k = 59;
                    break;
                case 5:
                    k = 11;
                    break;
                default:
                    k = 9;
                    break;
            }
            chars[i] = (char) (ch ^ (key ^ k));
        }
        return new String(chars).intern();
    }
}
