/*
 * Describes a language profile that turns on case sensitivity and syntax highlighting and takes
 * name, prefix and extension from strings3 entries 2, 1 and 0. getParser and getFolder each cache
 * one shared static instance, while createFactory builds a new DefaultTokenMaker per call. Only
 * the charset-taking encoder is overridden, and it passes the Charset on to SegmentEncoder.
 * encodeSegment, getIndenter and isIndentable are inherited, so they give the base table entry,
 * null and false.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class PlainTextLanguage extends LanguageSupport {

    /**
     * The shortcut key '+' differs from the mnemonic 'C'; every other profile shown sets these to
     * the same letter, ignoring case.
     */
    PlainTextLanguage() {
        // 设置语言名称
        this.name = strings3[2];
        // 启用大小写敏感
        this.caseSensitive = true;
        // 启用语法高亮
        this.highlightsSyntax = true;
        // 设置前缀
        this.prefix = strings3[1];
        // 设置文件扩展名
        this.extension = strings3[0];
        // 设置快捷键
        this.shortcutKey = '+';
        // 设置助记符
        this.mnemonic = 'C';
        // 设置强调色
        this.accentColor = new Color(225, 90, 90);
        // 设置缩进宽度
        this.indentWidth = 3;
        // 启用自动缩进
        this.autoIndent = true;
    }

    // 共享的解析器实例
    private static TokenSource parserInstance;

    /**
     * Created once on first call and shared by all PlainTextLanguage instances.
     */
    @Override
    public TokenSource getParser() {
        if (parserInstance == null) {
            parserInstance = new DefaultTokenMaker();
        }
        return parserInstance;
    }

    @Override
    public Tokenizer createFactory() {
        return new DefaultTokenMaker();
    }

    /**
     * Unlike CssLanguage, this passes the charset through to the five-argument encode.
     */
    @Override
    protected String encodeSegmentWithCharset(FormModel id, char[] whContent, int whOffset, Charset whCharset, String name) {
        return SegmentEncoder.encode(id, whContent, whOffset, whCharset, name);
    }

    /**
     * A separate static field from JavaLanguage's, so each class caches its own ScopeFactory.
     */
    private static ScopeSource folderInstance;

    @Override
    protected ScopeSource getFolder() {
        if (folderInstance == null) {
            folderInstance = new ScopeFactory();
        }
        return folderInstance;
    }

    private static final String[] strings3;

    // 解码字符串表
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = 3;
        int pos = -1;
        // Each pass decodes one segment starting at pos, and the char after it gives the next
        // segment's length; the first length is 3.
        while (true) {
            pos++;
            decoded[count++] = decodeString5(111, decodeChars4(encoded.substring(pos, pos + segmentLength)));
            if ((pos += segmentLength) >= length) {
                break;
            }
            segmentLength = encoded.charAt(pos);
        }
        strings3 = decoded;
    }

    /**
     * Only one-char segments get the extra XOR with 0x5e.
     */
    private static char[] decodeChars4(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    /**
     * key cycles by index % 7; for example index 10 gives 10 % 7 = 3 and key 75, which is XORed
     * with the seed of 111.
     */
    private static String decodeString5(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 75;
                    break;
                case 4:
                    key = 19;
                    break;
                case 5:
                    key = 104;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
