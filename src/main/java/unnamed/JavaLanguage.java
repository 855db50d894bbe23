/*
 * Describes the Java language profile, filling name, prefix, extension and line-comment marker
 * from the strings4 table. getParser and getFolder each create one JavaLexer or ScopeFactory on
 * first use and keep it in a static field, while createFactory returns a new JavaLexer per call.
 * findMemberName parses the file's text through SourceParser and picks a declared type name, then
 * appends a table suffix. Both encodeSegment overrides return null. strings4 is filled at class
 * load by two decoding passes that write into one array.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;
import java.util.EnumSet;

class JavaLanguage extends LanguageSupport {

    /**
     * Uses table entries 3, 1, 4 and 0, and is the only profile shown that sets lineComment.
     */
    JavaLanguage() {
        // 设置语言名称
        this.name = JavaLanguage.strings4[3];
        // 设置前缀
        this.prefix = JavaLanguage.strings4[1];
        // 设置文件扩展名
        this.extension = JavaLanguage.strings4[4];
        // 设置快捷键
        this.shortcutKey = 'J';
        // 设置助记符
        this.mnemonic = 'J';
        // 设置强调色
        this.accentColor = new Color(110, 235, 110);
        // 设置行注释符号
        this.lineComment = JavaLanguage.strings4[0];
        // 设置缩进宽度
        this.indentWidth = 3;
        // 启用自动缩进
        this.autoIndent = true;
    }

    // 共享的解析器实例
    private static TokenSource parserInstance;

    /**
     * Created on the first call and then shared by every JavaLanguage instance.
     */
    @Override
    public TokenSource getParser() {
        if (parserInstance == null) {
            parserInstance = new JavaLexer();
        }
        return parserInstance;
    }

    /**
     * A new JavaLexer per call, separate from the cached one returned by getParser.
     */
    @Override
    public Tokenizer createFactory() {
        return new JavaLexer();
    }

    @Override
    protected Indenter getIndenter() {
        return new Indenter();
    }

    /**
     * Returns null for any input, replacing the base class's table string.
     */
    @Override
    protected String encodeSegment(FormModel settings, char[] content, int offset, String name) {
        return null;
    }

    @Override
    protected String encodeSegmentWithCharset(FormModel settings, char[] content, int offset, Charset charset, String name) {
        return null;
    }

    @Override
    protected boolean isIndentable() {
        return true;
    }

    private static ScopeSource folderInstance;

    /**
     * Same lazy pattern as getParser: one ScopeFactory is created on first use and reused after
     * that.
     */
    @Override
    protected ScopeSource getFolder() {
        if (folderInstance == null) {
            folderInstance = new ScopeFactory();
        }
        return folderInstance;
    }

    // 查找成员名称：优先取第一个 public 声明，否则（允许时）取第一个声明
    @Override
    protected String findMemberName(FileRecord file, boolean defaultName) {
        FormModel model = file.getModel();
        TextPosition position = file.getPosition();

        // The text and length from the file position are parsed with table entry 2 and an empty
        // option set; the registry exposes primary and secondary declaration lists.
        ClassRegistry registry = SourceParser.parse(model, position.text, position.length,
                JavaLanguage.strings4[2], EnumSet.noneOf(ParseOption.class));

        String publicType = null;
        String defaultType = null;

        // Primary declarations are scanned in order, and the first public one ends the scan. For
        // example [A package-private, B public] gives publicType B and, when defaultName is true,
        // defaultType A.
        for (int i = 0; i < registry.getPrimaryDeclarations().size(); i++) {
            ClassDeclaration decl = registry.getPrimaryDeclarations().get(i);
            if (decl.getModifiers().contains(ClassModifier.PUBLIC)) {
                publicType = decl.getName();
                break;
            }
            // The null check keeps the first non-public name seen; later declarations never
            // overwrite it.
            if (defaultName && defaultType == null) {
                defaultType = decl.getName();
            }
        }

        // The secondary list is consulted only when no primary declaration is public, and a
        // defaultType already taken from the primary list keeps priority.
        if (publicType == null) {
            for (int i = 0; i < registry.getSecondaryDeclarations().size(); i++) {
                ClassDeclaration decl = registry.getSecondaryDeclarations().get(i);
                if (decl.getModifiers().contains(ClassModifier.PUBLIC)) {
                    publicType = decl.getName();
                    break;
                }
                if (defaultName && defaultType == null) {
                    defaultType = decl.getName();
                }
            }
        }

        // A public name always wins; the fallback exists only when defaultName was true, so with
        // no public type and defaultName false the method returns null.
        String result = publicType != null ? publicType : defaultType;
        if (result != null) {
            // The chosen type name is suffixed with table entry 5.
            return result + JavaLanguage.strings4[5];
        }

        return null;
    }

    /**
     * Six entries: the first pass fills indices from 0, and the second continues where the first
     * stopped.
     */
    private static final String[] strings4;

    // 解码字符串表：先解码第一段编码串，再解码第二段
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = 75;
        int pos = -1;
        // First pass uses seed 96 and a first segment length of 75.
        while (true) {
            pos++;
            decoded[count++] = decodeString6(96, decodeChars5(encoded.substring(pos, pos + segmentLength)));
            if ((pos += segmentLength) >= length) {
                break;
            }
            segmentLength = encoded.charAt(pos);
        }
        // count is not reset, so the second pass appends after the first pass's strings, using
        // seed 97 and a first segment length of 3.
        encoded = "";
        length = encoded.length();
        segmentLength = 3;
        pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decodeString6(97, decodeChars5(encoded.substring(pos, pos + segmentLength)));
            if ((pos += segmentLength) >= length) {
                break;
            }
            segmentLength = encoded.charAt(pos);
        }
        strings4 = decoded;
    }

    /**
     * Only one-char segments get the extra XOR with 0xd.
     */
    private static char[] decodeChars5(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    /**
     * Key cycles by index % 7, so index 7 reuses key 41 and index 8 reuses 104; each char is XORed
     * with seed ^ key.
     */
    private static String decodeString6(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 7;
                    break;
                case 4:
                    key = 125;
                    break;
                case 5:
                    key = 107;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
