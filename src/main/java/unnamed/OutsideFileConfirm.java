/*
 * Asks the user to confirm a target path when FileUtil.isAncestorOf reports the project directory
 * as its ancestor, and otherwise returns true without asking. The message and option texts come
 * from strings, which the static initializer decodes at class load using toXorChars and
 * decodeString.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

/** Confirm dialog box for a file location relative to the project directory. */
public final class OutsideFileConfirm
{
    /**
     * Six entries, used by index to build the message and the dialog's option texts.
     */
    private static final String[] strings;
    // Decodes the string table.
    static {
        String[] ss = new String[6];
        int i = 0;
        String s = "";
        int length = "".length();
        int k = 6;
        // Each pass decodes a k-character segment, then reads the next segment's length from the
        // character right after it.
        outer: for (int j = -1;;) {
            int key = 70;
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
                        k = 19;
                        j = -1;
                        break;
                }
                key = 58;
                j++;
                part = s.substring(j, j + k);
                key2 = 0;
            } while (true);
        }
    }

    /**
     * Private, so the class is used only through its static method.
     */
    private OutsideFileConfirm() { }

    /**
     * Asks the user for confirmation when the target path matches the check
     * against the project directory.
     * @param path target file path
     * @return false only if the confirmation was asked and declined.
     */
    public static boolean confirmOutsideFile(Component parent, File path) {
        // The prompt appears only when this check is true; otherwise the method returns true at
        // once.
        if (FileUtil.isAncestorOf(ProjectDirs.getProjectDir(), path)) {
            String target = path.getAbsolutePath();
            String projectDir = ProjectDirs.getProjectDir().getAbsolutePath();
            // Both absolute paths are spliced between three table entries; a false reply from
            // confirmWithOptions is the only route to a false return.
            if (!OptionDialog.confirmWithOptions(parent,
                    strings[1] + target + strings[5] + projectDir + strings[3],
                    strings[4], strings[2], strings[0], false))
              return false;
          }
          return true;
    }
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character segment gets an extra XOR with 0x43; with key 70 and mask 93 the total
        // flip is 0x43 ^ 0x1B = 0x58.
        if (chars.length < 2) {
            // XXX Special case for 1-char strings.
            chars[0] ^= 0x43;
        }
        return chars;
    }
    private static String decodeString(int key, char[] chars) {
        for (int i = 0, l = chars.length; i < l; ++i) {
            int mask;
            // The masks repeat every seven characters; with key 70, character 0 is XORed with 70 ^
            // 93 = 27, and with key 58 it is XORed with 58 ^ 93 = 103.
            switch (i % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[i] ^= key ^ mask;
        }
        // Interning makes equal entries share one String instance.
        return new String(chars).intern();
    }
}
