/*
 * Rescales the font entries in the Swing UI defaults by a factor derived from the screen
 * resolution, once when the class loads and again whenever applyFontScale is called. The static
 * initializer fills the name and key table, fixes fontScale from the screen resolution, and only
 * then calls applyFontScale, which reads that table. applyFontScale walks the keys of the
 * UIManager defaults, resets each font entry and stores a resized FontUIResource, taking its
 * resolution factor from getFontScale.
 */
package unnamed;

import java.awt.Font;
import java.util.Enumeration;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class FontScaler {
    /**
     * Fixed at class load: resolution over 96 on Windows or Mac, over 72 elsewhere.
     */
    private static final float fontScale;
    /**
     * Filled by the static initializer; entries are matched against look-and-feel names and used
     * as UIDefaults keys.
     */
    private static final String[] lookAndFeelNames;

    /**
     * Multiplies each font size by baseFontScale and the resolution factor; with force set, the
     * size computed for one key is afterwards copied onto a second key.
     */
    public static void applyFontScale(float baseFontScale, boolean force) {
        float newScale = baseFontScale;
        LookAndFeel laf = UIManager.getLookAndFeel();
        float dpiScale = FontScaler.getFontScale();
        // Under this look-and-feel the base scale is dropped, so only the resolution factor
        // applies.
        if (laf != null && laf.getName().startsWith(lookAndFeelNames[6])) {
            newScale = 1.0f;
        }
        // When true, one font key is left at its original size in the loop below.
        boolean mac = laf != null && (laf.getName().startsWith(lookAndFeelNames[1]) && PlatformDetector.isVersion51OrLater() || laf.getName().contains(lookAndFeelNames[4]));
        UIDefaults defaults = UIManager.getDefaults();
        float macFontSize = 0.0f;
        Enumeration keys = defaults.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = null;
            try {
                // Building a lazy default can throw; such keys end up as null and are skipped by
                // the instanceof test.
                value = defaults.get(key);
            } catch (NullPointerException e) {
                // treated as a non-font value
            } catch (IllegalArgumentException e) {
                // treated as a non-font value
            }
            if (!(value instanceof Font)) continue;
            // Clearing the override first makes getFont return the look-and-feel's own font, so
            // repeated calls do not compound: a 12-point font at factor 1.5 stays 18, not 27.
            UIManager.put(key, null);
            Font font = UIManager.getFont(key);
            if (font == null) continue;
            float origSize = font.getSize2D();
            if (mac && lookAndFeelNames[5].equals(key)) continue;
            // For example 12 × 1.0 × 1.5 = 18 on a 144 dpi Windows screen.
            float scaledSize = origSize * newScale * dpiScale;
            UIManager.put(key, new FontUIResource(font.deriveFont(scaledSize)));
            if (!force || !lookAndFeelNames[3].equals(key)) continue;
            macFontSize = scaledSize;
        }
        // Nothing to copy unless forced and the remembered key held a font; otherwise the size
        // stays 0.
        if (!force || macFontSize == 0.0f) {
            return;
        }
        String defaultFontKey = lookAndFeelNames[2];
        Object value = null;
        try {
            value = defaults.get(defaultFontKey);
        } catch (NullPointerException e) {
            // treated as a non-font value
        } catch (IllegalArgumentException e) {
            // treated as a non-font value
        }
        if (value instanceof Font) {
            UIManager.put(defaultFontKey, null);
            Font font = UIManager.getFont(defaultFontKey);
            if (font != null) {
                // This key gets the remembered size, not its own size scaled.
                UIManager.put(defaultFontKey, new FontUIResource(font.deriveFont(macFontSize)));
            }
        }
    }

    /**
     * Returns 1 under one look-and-feel so fonts there keep their size; otherwise the fixed
     * resolution factor.
     */
    public static float getFontScale() {
        LookAndFeel laf = UIManager.getLookAndFeel();
        if (laf != null && laf.getName().startsWith(lookAndFeelNames[0])) {
            return 1.0f;
        }
        return fontScale;
    }

    private static char[] decodeChars(final String encoded) {
        final char[] val = encoded.toCharArray();
        if (val.length < 2) {
            val[0] ^= '~';
        }
        return val;
    }

    /**
     * XORs each character with key and a repeating seven-character sequence, then interns the
     * result.
     */
    private static String decodeString(int key, final char[] val) {
        for (int length = val.length, index = 0; length > index; ++index) {
            val[index] ^= key ^ switch (index % 7) {
                case 0 -> ':';
                case 1 -> 'I';
                case 2 -> 'W';
                case 3 -> 'n';
                case 4 -> 'Q';
                case 5 -> 'H';
                default -> '~';
            };
        }
        return new String(val).intern();
    }


    static {
        // Reads length-prefixed pieces: after each piece the next character gives the following
        // piece's length, the first length being set here. Once the first block ends, a second
        // block with its own key fills the remaining entries.
        String[] strings = new String[7];
        int idx = 0;
        String data = "";
        int length = data.length();
        int offset = -1;
        int len2 = 6;
        int key = 79;
        boolean secondBlock = false;

        while (true) {
            offset++;
            String piece = data.substring(offset, offset + len2);
            strings[idx++] = FontScaler.decodeString(key, FontScaler.decodeChars(piece));
            if ((offset += len2) < length) {
                len2 = data.charAt(offset);
                continue;
            }
            if (secondBlock) break;
            // the remaining entries come from a second block with its own key
            secondBlock = true;
            data = "";
            length = data.length();
            len2 = 23;
            offset = -1;
            key = 24;
        }
        lookAndFeelNames = strings;
        int resolution = AwtEventHooks.getScreenResolution();
        // Raising low values to 72 keeps the factor at least 0.75 on Windows and Mac and at least
        // 1 elsewhere.
        if (resolution < 72) {
            resolution = 72;
        }
        // For example 120 dpi gives 1.25 on Windows or Mac and about 1.67 elsewhere.
        fontScale = PlatformDetector.isWindows() || PlatformDetector.isMac() ? (float)resolution / 96.0f : (float)resolution / 72.0f;
        // Applies the scale once at load time, without the forced copy.
        FontScaler.applyFontScale(1.0f, false);
    }
}
