/*
 * A settings listener tied to one AbstractTextPanel that reacts only to refresh events. On a
 * refresh it reapplies colors, font, tab size and layout to the panel's text area, then sets the
 * action button's tooltip to a fixed prefix followed by the current line count. The change and
 * reset callbacks do nothing.
 */
package unnamed;

class TooltipRefresher implements SettingsListener {

    final AbstractTextPanel owner;

    TooltipRefresher(AbstractTextPanel panel) {
        this.owner = panel;
    }

    @Override
    public void onSettingChanged(int key, String oldValue, String newValue) {
    }

    @Override
    public void onSettingsReset() {
    }

    @Override
    public void onSettingsRefresh() {
        owner.textArea.updateColors();
        owner.textArea.updateFont();
        owner.textArea.updateTabSize();
        owner.textArea.updateLayout();
        // The button may be absent; then only the text area is refreshed. With 42 lines the
        // tooltip is the prefix followed by "42".
        if (owner.actionButton != null) {
            owner.actionButton.setToolTipText(TooltipRefresher.lineCountTooltipPrefix + owner.textArea.lineCount() + "");
        }
    }

    /**
     * Computed once at class load and reused for every refresh.
     */
    private static final String lineCountTooltipPrefix = decodeString(21, decodeChars(""));

    /**
     * Each char is XORed with seed ^ key, where key cycles by index % 7; cases 4 and 6 share the
     * value 92.
     */
    private static String decodeString(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 76;
                    break;
                case 4:
                    key = 92;
                    break;
                case 5:
                    key = 54;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-char input gets the extra XOR with 0x5c.
     */
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }
}
