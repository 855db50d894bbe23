/*
 * Describes a language profile as a LanguageSupport subclass whose constructor fills the inherited
 * display and editing fields. The name, prefix and extension come from strings2, which the static
 * initializer builds once at class load, before any constructor can read it. getParser keeps one
 * DefaultTokenMaker in a static field shared by every CssLanguage, while createFactory builds a
 * new one per call. Both segment-encoding overrides make the same SegmentEncoder.encode call, so
 * the Charset argument has no effect here.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class CssLanguage extends LanguageSupport {

    /**
     * Table indices 2, 0 and 1 feed name, prefix and extension, so reordering the table changes
     * which string lands in which field.
     */
    CssLanguage() {
        // 设置语言名称
        this.name = strings2[2];
        // 设置前缀
        this.prefix = strings2[0];
        // 设置文件扩展名
        this.extension = strings2[1];
        // 设置快捷键
        this.shortcutKey = 'A';
        // 设置助记符
        this.mnemonic = 'A';
        // 设置强调色
        this.accentColor = new Color(110, 235, 235);
        // 启用语言支持
        this.enabled = true;
        // 设置缩进宽度
        this.indentWidth = 3;
        // 启用自动缩进
        this.autoIndent = true;
    }

    // 共享的解析器实例
    private static TokenSource parserInstance;

    /**
     * The first call creates the instance and later calls return that same object; being static,
     * it is shared across all CssLanguage objects.
     */
    @Override
    public TokenSource getParser() {
        if (parserInstance == null) {
            parserInstance = new DefaultTokenMaker();
        }
        return parserInstance;
    }

    /**
     * Unlike getParser, each call returns a new DefaultTokenMaker, so two calls never hand back
     * the same object.
     */
    @Override
    public Tokenizer createFactory() {
        return new DefaultTokenMaker();
    }

    @Override
    protected Indenter getIndenter() {
        return new Indenter();
    }

    @Override
    protected String encodeSegment(FormModel settings, char[] content, int offset, String name) {
        return SegmentEncoder.encode(settings, content, offset, name);
    }

    /**
     * Makes exactly the same call as encodeSegment; the charset parameter is dropped.
     */
    @Override
    protected String encodeSegmentWithCharset(FormModel settings, char[] content, int offset, Charset charset, String name) {
        return SegmentEncoder.encode(settings, content, offset, name);
    }

    @Override
    protected boolean isIndentable() {
        return true;
    }

    /**
     * Assigned only by the static block below and holds three entries.
     */
    private static final String[] strings2;

    // 解码字符串表
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = 2;
        int pos = -1;
        // pos starts at -1 so the first increment lands on 0; each pass takes segmentLength chars
        // from pos, then moves pos past them, and the loop stops once pos reaches or passes the
        // end.
        while (true) {
            pos++;
            decoded[count++] = decodeString3(102, decodeChars2(encoded.substring(pos, pos + segmentLength)));
            if ((pos += segmentLength) >= length) {
                break;
            }
            // The char just after a segment is read by its numeric value as the length of the next
            // segment.
            segmentLength = encoded.charAt(pos);
        }
        strings2 = decoded;
    }

    /**
     * Only a one-char segment gets the extra XOR with 0x28; longer segments pass through
     * unchanged.
     */
    private static char[] decodeChars2(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    /**
     * Each char is XORed with seed ^ key, where key cycles through seven values by index % 7; for
     * example index 9 gives 9 % 7 = 2 and uses 107, and index 13 falls to the default key 40.
     */
    private static String decodeString3(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 112;
                    break;
                case 4:
                    key = 68;
                    break;
                case 5:
                    key = 28;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
