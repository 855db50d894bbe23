/*
 * Maps fixed indices 0 to 11 to definitions made lazily and kept from then on. Every lookup goes
 * through the synchronized get, so each index is made only once even across threads. The helpers
 * below derive names, extensions, prefixes and layout rules from those definitions.
 */
package unnamed;

import java.io.File;

/**
 * The language definitions, by index. An index is what settings (FormModel.getFilter()), file filters and
 * message prefixes use to name a language. Each definition is made when it is first asked for.
 */
public final class FilterRegistry {
    private static final int COUNT = 12;
    /** Index of the language that stands for files of no known language. */
    static final int FALLBACK = 11;

    private static final LanguageSupport[] LANGUAGES = new LanguageSupport[COUNT];

    private FilterRegistry() {
    }

    public static int getCount() {
        return COUNT;
    }

    /** The language definition at an index. */
    public static synchronized LanguageSupport get(int index) {
        // An index outside 0 to 11 fails on this array access before create is ever called.
        if (LANGUAGES[index] == null) {
            LANGUAGES[index] = create(index);
        }
        return LANGUAGES[index];
    }

    private static LanguageSupport create(int index) {
        switch (index) {
            case 0: return new JavaLanguage();
            case 1: return new CssLanguage();
            case 2: return new XmlLanguage();
            case 3: return new PlainTextLanguage();
            case 4: return new BlueTheme();
            case 5: return new GrayTokenStyle();
            case 6: return new PurpleTokenStyle();
            case 7: return new GreenTheme();
            case 8: return new PurpleTheme();
            case 9: return new PlainTokenStyle();
            case 10: return new DefaultTheme();
            // Reached only for index 11, since get never passes a larger index.
            default: return new RedTheme();
        }
    }

    public static String nameOf(int index) {
        return get(index).name;
    }

    public static String descriptionAt(int index) {
        LanguageSupport language = get(index);
        // A name N with extension E gives "N (E)"; an empty extension gives just "N".
        return language.extension.isEmpty() ? language.name : language.name + " (" + language.extension + ")";
    }

    public static String[] extensionsOf(int index) {
        String extensions = get(index).extension.trim();
        // The empty check is needed because splitting "" yields one empty element; "*.a, *.b"
        // splits on runs of spaces, commas or semicolons into "*.a" and "*.b".
        return extensions.isEmpty() ? new String[0] : extensions.split("[\\s,;]+");
    }

    /** Index of the language of this name (case ignored), or -1. */
    public static int findIndex(String name) {
        for (int i = 0; i < COUNT; i++) {
            // The first matching index wins; the search creates every definition up to the one
            // found.
            if (get(i).name.equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Index of the language of a file: one that accepts the path, else the first with a matching extension, else the fallback. */
    public static int findForFile(String path) {
        // accepts sees the whole path; the extension pass runs only when no language claims it,
        // and it uses the file name alone.
        for (int i = 0; i < COUNT; i++) {
            if (get(i).accepts(path)) {
                return i;
            }
        }
        String fileName = new File(path).getName();
        for (int i = 0; i < COUNT; i++) {
            // A language that is not selectable takes no part in extension matching, though it can
            // still claim a path through accepts.
            if (!get(i).selectable) {
                continue;
            }
            for (String extension : extensionsOf(i)) {
                // Each entry goes through FileNameUtils.matches, so it may be a wildcard pattern
                // or a plain ending compared without case.
                if (FileNameUtils.matches(fileName, extension)) {
                    return i;
                }
            }
        }
        return FALLBACK;
    }

    /** Highlighter for the text of a file, found through its language: see {@link TokenSource#markTokens}. */
    public static TokenSource highlighterFor(String path) {
        return get(findForFile(path)).getParser();
    }

    /** Message prefix character of a language; a space for an index that names none. */
    public static char toPrefixChar(int index) {
        // Bounds are checked here, so -1 from findIndex yields a space instead of an exception.
        return index < 0 || index >= COUNT ? ' ' : get(index).mnemonic;
    }

    /** Whether a line of the language may go on to the next after a backslash (the case-sensitive C-like languages). */
    public static boolean allowsLineContinuation(int index) {
        return get(index).caseSensitive;
    }

    /** Column code starts at in a language without automatic indentation, else 0. */
    public static int getMinimumIndent(int index) {
        LanguageSupport language = get(index);
        return language.autoIndent ? 0 : language.indentWidth;
    }

    /** Whether diagram lines of the language may be broken at a column. */
    public static boolean allowsColumnBreak(int index) {
        return get(index).autoIndent;
    }
}
