/*
 * Base language profile: public mutable fields that subclass constructors set, plus overridable
 * hooks with fallback results. Most hooks return null or false, getPrefix returns the prefix
 * field, and the two encoders return entries 0 and 1 of a static string table. getParser lazily
 * stores a DefaultTokenSource in TokenSourceCache.defaultSource, so every instance that keeps this
 * version shares that one object.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class LanguageSupport {

    // 显示名称
    public String name;
    /**
     * Fields without an initializer start at false, 0 or null until a subclass sets them; for
     * example CssLanguage never sets caseSensitive, so it stays false.
     */
    public boolean caseSensitive;
    public int indentWidth;
    public boolean autoIndent;
    public boolean highlightsSyntax;
    public String prefix;
    public char shortcutKey;
    /**
     * These defaults hold unless a subclass overrides them: blank mnemonic, white accent, empty
     * lineComment and extension, and visible and selectable true.
     */
    public char mnemonic = ' ';
    public Color accentColor = Color.WHITE;
    public String lineComment = "";
    public String extension = "";
    public boolean enabled;
    public boolean visible = true;
    public boolean readOnly;
    public boolean selectable = true;
    /**
     * Created on first call and kept in another class's static field, so it outlives any single
     * profile.
     */
    public TokenSource getParser() {
        if (TokenSourceCache.defaultSource == null) {
            TokenSourceCache.defaultSource = new DefaultTokenSource();
        }
        return TokenSourceCache.defaultSource;
    }

    /**
     * Ignores its argument; XmlLanguage overrides this to make the result depend on an option.
     */
    public String getPrefix(FormModel id) {
        return this.prefix;
    }

    public Tokenizer createFactory() {
        return null;
    }

    protected Indenter getIndenter() {
        return null;
    }

    /**
     * Returns table entry 0 whatever the arguments.
     */
    protected String encodeSegment(FormModel id, char[] whContent, int whOffset, String name) {
        return strings[0];
    }

    /**
     * Returns table entry 1 whatever the arguments, including the charset.
     */
    protected String encodeSegmentWithCharset(FormModel id, char[] whContent, int whOffset, Charset whCharset, String name) {
        return strings[1];
    }

    protected boolean isIndentable() {
        return false;
    }

    protected ScopeSource getFolder() {
        return null;
    }

    /**
     * Rejects every name at this level.
     */
    protected boolean accepts(String name) {
        return false;
    }

    /**
     * Returns null here; JavaLanguage overrides it to search declarations.
     */
    protected String findMemberName(FileRecord gd, boolean defaultName) {
        return null;
    }

    /**
     * Two entries, one for each encoder fallback.
     */
    private static final String[] strings;

    // 解码字符串表：每段长度由前一段之后的字符给出
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = 39;
        int pos = -1;
        // pos starts at -1 so the first increment lands on 0; the loop ends when pos reaches or
        // passes the string length.
        while (true) {
            pos++;
            decoded[count++] = decodeString(98, decodeChars(encoded.substring(pos, pos + segmentLength)));
            if ((pos += segmentLength) >= length) {
                break;
            }
            segmentLength = encoded.charAt(pos);
        }
        strings = decoded;
    }

    /**
     * Only one-char segments get the extra XOR with 0x14.
     */
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    /**
     * Each char is XORed with seed ^ key, and key is chosen by index % 7; index 7 wraps back to
     * key 82.
     */
    private static String decodeString(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 78;
                    break;
                case 4:
                    key = 83;
                    break;
                case 5:
                    key = 14;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
