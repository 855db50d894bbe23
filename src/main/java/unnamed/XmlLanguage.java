/*
 * Describes a language profile with an empty name and extension, case sensitivity and highlighting
 * on, and its prefix taken from a decoded class constant. getPrefix returns that prefix only when
 * the given FormModel enables option 54, and returns null otherwise. getParser caches one shared
 * DefaultTokenMaker, createFactory builds a new one per call, and the charset encoder forwards its
 * arguments to SegmentEncoder.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class XmlLanguage extends LanguageSupport {

    /**
     * name goes from the base null to "", and the extension stays at its empty base default.
     */
    XmlLanguage() {
        // 设置语言名称
        this.name = "";
        // 启用大小写敏感
        this.caseSensitive = true;
        // 启用语法高亮
        this.highlightsSyntax = true;
        // 设置默认前缀
        this.prefix = XmlLanguage.defaultPrefix;
        // 设置文件扩展名
        this.extension = "";
        // 设置快捷键
        this.shortcutKey = 'C';
        // 设置助记符
        this.mnemonic = 'c';
        // 设置强调色为橙色
        this.accentColor = new Color(235, 180, 90);
        // 设置缩进宽度
        this.indentWidth = 3;
        // 启用自动缩进
        this.autoIndent = true;
    }

    // 共享的解析器实例
    private static TokenSource parserInstance;

    @Override
    public TokenSource getParser() {
        if (parserInstance == null) {
            parserInstance = new DefaultTokenMaker();
        }
        return parserInstance;
    }

    /**
     * Unlike the base version, this can return null even when prefix is set, so callers must
     * handle null; a null options argument throws.
     */
    @Override
    public String getPrefix(FormModel options) {
        // 仅在选项 54 开启时返回前缀
        return options.isOptionEnabled(54) ? this.prefix : null;
    }

    @Override
    public Tokenizer createFactory() {
        return new DefaultTokenMaker();
    }

    @Override
    protected String encodeSegmentWithCharset(FormModel options, char[] content, int offset, Charset charset, String name) {
        return SegmentEncoder.encode(options, content, offset, charset, name);
    }

    // 默认前缀常量
    private static final String defaultPrefix = decodeString4(106, decodeChars3(""));

    /**
     * Only a one-char input gets the extra XOR with 0x5e.
     */
    private static char[] decodeChars3(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    /**
     * Each char is XORed with seed ^ key, and key is chosen by index % 7; index 7 wraps back to
     * key 71.
     */
    private static String decodeString4(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 92;
                    break;
                case 4:
                    key = 100;
                    break;
                case 5:
                    key = 95;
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
