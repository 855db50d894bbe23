package solsavo.viewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import unnamed.AwtEventHooks;
import unnamed.FileNameUtils;

/**
 * Various utilities common to different Viewers.
 */
public final class Util {
    private static final boolean[] needsEscape;
    private static final String[] escapeStrings;

    static {
        // decodes the string table
        String[] strings = new String[20];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        outer: while (true) {
            int key = 101;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decrypt(key, toKeyChars(chunk));
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        escapeStrings = strings;

                        needsEscape = new boolean[256];
                        needsEscape['\0'] = true;
                        needsEscape['\b'] = true;
                        needsEscape['\t'] = true;
                        needsEscape['\n'] = true;
                        needsEscape['\f'] = true;
                        needsEscape['\r'] = true;
                        needsEscape['"'] = true;
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0002';
                        pos = -1;
                        break;
                }
                key = 42;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    private Util() {
    }

    public static boolean checkText(String str, Graphics2D g, int maxWidth){
        FontMetrics fm = g.getFontMetrics();
        int w= AwtEventHooks.stringWidth(str, fm, g);
        return (w <= maxWidth);
    }

    public static String chopText(String str, Graphics2D g, int maxWidth){
        // cuts characters off the end until the text plus the marker fits in the width
        if (str.isEmpty())
            return str;
        String s;
        FontMetrics fm = g.getFontMetrics();
        int w = AwtEventHooks.stringWidth(str, fm, g);
        if (w <= maxWidth)
            return str;
        int markerWidth = AwtEventHooks.stringWidth(escapeStrings[15], fm, g);
        int i;
        int len = str.length();
        for (i = 0; i < len; i++) {
            int prefixWidth = AwtEventHooks.substringWidth(str, 0, i, fm, g);
            prefixWidth += markerWidth;
            if (prefixWidth > maxWidth) {
                i--;
                break;
            }
        }
        if (i > 0) {
            s = str.substring(0, i) + escapeStrings[8];
        } else {
            if (markerWidth <= maxWidth) {
                s = escapeStrings[8];
            } else {
                s = "";
            }
        }
        return s;
    }

    public static String chopTextLeft(String str, Graphics2D g, int maxWidth){
        // cuts characters off the start until the marker plus the text fits in the width
        if (str.isEmpty())
            return str;
        String s;
        FontMetrics fm = g.getFontMetrics();
        int w = AwtEventHooks.stringWidth(str, fm, g);
        if (w <= maxWidth)
            return str;
        int markerWidth = AwtEventHooks.stringWidth(escapeStrings[8], fm, g);
        int i;
        for (i = str.length(); i >= 0; i--) {
            int suffixWidth = AwtEventHooks.substringWidth(str, i, str.length(), fm, g);
            suffixWidth += markerWidth;
            if (suffixWidth > maxWidth) {
                i++;
                break;
            }
        }
        if (i < str.length()) {
            s = str.substring(i);
            s = escapeStrings[8] + s;
        } else {
            if (markerWidth <= maxWidth) {
                s = escapeStrings[8];
            } else {
                s = "";
            }
        }
        return s;
    }

    public static char hexChar(int i) {
        if (i < 10)
            return (char) ('0' + i);
        else
            return (char) ('A' + i - 10);
    }

    public static String encodeChar(char c) {
        return escapeChar(c, true, false);
    }

    private static String escapeChar(char c, boolean escSQuotes, boolean ignoreUnicodes) {
        switch(c) {
        case '\f': return escapeStrings[3];
        case '\b': return escapeStrings[2];
        case '\t': return escapeStrings[12];
        case '\n': return escapeStrings[16];
        case '"': return (escSQuotes || ignoreUnicodes) ? String.valueOf(c) : escapeStrings[4];
        case '\'': return (!escSQuotes || ignoreUnicodes) ? String.valueOf(c) : escapeStrings[14];
        case '\r': return escapeStrings[18];
        case '\0': return escapeStrings[17];
        default: return (((c >= 32) && (c <= 127)) || ignoreUnicodes) ? String.valueOf(c) : FileNameUtils.escapeUnicode(c);
        }
    }

    public static String encodeString(String s, boolean ignoreUnicodes){
        boolean needsEncodedChar = false;
        for (int i = 0, len = s.length(); i < len; i++) {
            char c = s.charAt(i);
            if ((c < 256) && needsEscape[c]) {
                needsEncodedChar = true;
                break;
            }
        }
        if (!needsEncodedChar)
            return s;
        final StringBuilder buf = new StringBuilder(s.length());
        for (int i = 0, len = s.length(); i < len; i++) {
            char c = s.charAt(i);
            buf.append(escapeChar(c, false, ignoreUnicodes));
        }

        return buf.toString();
    }

    public static String encodeCppChar(byte b) {
        return escapeByte(b, true, false);
    }

    private static String escapeByte(byte b, boolean escSQuotes, boolean ignoreUnicodes) {
        switch(b) {
            case 12: return escapeStrings[6];
            case 8: return escapeStrings[13];
            case 9: return escapeStrings[1];
            case 11: return escapeStrings[10];
            case 10: return escapeStrings[11];
            case 13: return escapeStrings[5];
            case 7: return escapeStrings[9];
            case 34: return (escSQuotes || ignoreUnicodes) ? String.valueOf((char) b) : escapeStrings[0];
            case 39: return (!escSQuotes || ignoreUnicodes) ? String.valueOf((char) b) : escapeStrings[7];
            case (byte) 0: return escapeStrings[19];
            default:
                if (b < 32 && !ignoreUnicodes) {
                    int val = b & 0xFF;
                    return "" + Integer.toOctalString(val);
                }
                return String.valueOf((char) b);
        }
    }

    public static Rectangle getScrolledRect(JComponent comp) {
        // Walk up the component hierarchy to find a JViewport;
        // if one isn't found we just return null.
        JViewport viewport = null;
        Container c = (Container) SwingUtilities.getAncestorOfClass(JViewport.class, comp);
        Component view;
        if (c instanceof JViewport) {
            viewport = (JViewport) c;
            view = viewport.getView();
            if (view == null)
                return null;
        } else {
            return null;
        }
        Rectangle visibleRect = comp.getBounds(null);
        Container parent = comp.getParent();
        if (comp == view) {
            visibleRect = viewport.getViewRect();
        } else {
            if (parent == view)
                visibleRect = visibleRect.intersection(viewport.getViewRect());
            else
                visibleRect = visibleRect.intersection(SwingUtilities.convertRectangle(view, viewport.getViewRect(), parent));
        }
        return visibleRect;
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
