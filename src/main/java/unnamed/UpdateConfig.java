/*
 * Holds an UpdateManager's update settings as two parallel sets, one for JAR archives and one for
 * ZIP. archiveType selects which set getEntries, getLevel, getMainFile and the setters touch. The
 * constructor derives default main-file paths from the project file. serialize writes the settings
 * as a list of tokens in a fixed order. parse reads a token list and assigns each field by the
 * one-letter directive at the start of its token, so later tokens override earlier ones. Paths go
 * through RelativeFile against the manager's baseDir.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class UpdateConfig {

    /**
     * Paired with zipEntries, and the level fields are paired the same way; archiveType picks
     * which member of each pair is live.
     */
    private List<RelativeFile> jarEntries;
    private List<RelativeFile> zipEntries;
    RelativeFile mainJar;
    RelativeFile mainZip;
    private int primaryLevel;
    private int secondaryLevel;
    Map<String, String> properties;
    ArchiveType archiveType;
    String extraData;
    /**
     * Supplies baseDir, which parse uses to resolve decoded paths.
     */
    final UpdateManager outer;

    UpdateConfig(UpdateManager manager) {
        this.outer = manager;

        String originalName = manager.source.getProjectFile().getAbsolutePath();
        // The last four characters are cut whenever the name ends with the project extension,
        // whatever that extension's length. For example, "/p/app.xyz" becomes "/p/app".
        String baseName = originalName.endsWith(Project.getExtension())
                ? originalName.substring(0, originalName.length() - 4)
                : originalName;

        // Default main files are the base name plus suffixes from table entries 1 and 2.
        this.mainJar = new RelativeFile(new File(baseName + encodedStrings[1]), manager.baseDir);
        this.mainZip = new RelativeFile(new File(baseName + encodedStrings[2]), manager.baseDir);
        this.jarEntries = new ArrayList<>();
        this.zipEntries = new ArrayList<>();
        // 'D' is 68, that is 64 + 4, with bit 128 clear. 255 has bit 128 set, so hasFlag returns
        // true for every flag while the ZIP side keeps its default.
        this.primaryLevel = 'D';
        this.secondaryLevel = 255;
    }

    public String serialize() {
        List<String> tokens = new ArrayList<>();

        String level1Token;
        // A null archiveType, the state before parse sets it, writes the entry-3 token, because
        // only JAR compares equal.
        tokens.add(this.archiveType == ArchiveType.JAR ? encodedStrings[0] : encodedStrings[3]);
        level1Token = "" + this.primaryLevel;
        tokens.add(level1Token);
        String level2Token = "" + this.secondaryLevel;
        tokens.add(level2Token);

        // Each path is encoded, the paths are joined, and the joined text is escaped again so the
        // whole list travels as one token. An empty list writes no token at all.
        if (!this.jarEntries.isEmpty()) {
            String[] encoded = new String[this.jarEntries.size()];
            for (int i = 0; i < encoded.length; ++i) {
                encoded[i] = this.jarEntries.get(i).getEncodedPath();
            }
            String escaped = TabEscapes.escape(TabEscapes.joinEscapedArray(encoded));
            String jarToken = "" + escaped;
            tokens.add(jarToken);
        }

        if (!this.zipEntries.isEmpty()) {
            String[] encoded = new String[this.zipEntries.size()];
            for (int i = 0; i < encoded.length; ++i) {
                encoded[i] = this.zipEntries.get(i).getEncodedPath();
            }
            String escaped = TabEscapes.escape(TabEscapes.joinEscapedArray(encoded));
            String zipToken = "" + escaped;
            tokens.add(zipToken);
        }

        String mainJarEncoded = TabEscapes.escape(this.mainJar.getEncodedPath());
        String mainJarToken = "" + mainJarEncoded;
        tokens.add(mainJarToken);

        String mainZipEncoded = TabEscapes.escape(this.mainZip.getEncodedPath());
        String mainZipToken = "" + mainZipEncoded;
        tokens.add(mainZipToken);
        // Properties are flattened to alternating key and value in map iteration order. If
        // properties is null, no token is written.
        if (this.properties != null) {
            List<String> propertyKeys = new ArrayList<>();
            for (Map.Entry<String, String> entry : this.properties.entrySet()) {
                propertyKeys.add(entry.getKey());
                propertyKeys.add(entry.getValue());
            }
            String propertiesEncoded = TabEscapes.escape(TabEscapes.joinEscapedList(propertyKeys));
            String propertiesToken = "" + propertiesEncoded;
            tokens.add(propertiesToken);
        }

        if (this.extraData != null) {
            String extraEncoded = TabEscapes.escape(this.extraData);
            String extraToken = "" + extraEncoded;
            tokens.add(extraToken);
        }

        return TabEscapes.joinRawList(tokens);
    }

    /**
     * Tokens shorter than two characters carry no payload and are skipped. Unknown directives fall
     * through the switch and are ignored.
     */
    public void parse(String input) {
        String[] tokens = TabEscapes.splitRangeRaw(input, 0, input.length());

        for (String token : tokens) {
            if (token.length() < 2) {
                continue;
            }

            char directive = token.charAt(0);
            String payload = token.substring(1);

            switch (directive) {
                // For 'a', a value of 0 means JAR and any other number means ZIP. A payload that
                // does not parse as a number leaves the previous value in place.
                case 'a':
                case 'b':
                case 'c':
                    try {
                        int value = Integer.parseInt(payload);
                        if (directive == 'a') {
                            this.archiveType = (value == 0) ? ArchiveType.JAR : ArchiveType.ZIP;
                        } else if (directive == 'b') {
                            this.primaryLevel = value;
                        } else {
                            this.secondaryLevel = value;
                        }
                    } catch (NumberFormatException ignored) {
                    }
                    break;

                case 'd':
                case 'e':
                case 'h':
                    // Lists are unescaped once and then split, matching the two-level nesting
                    // serialize produces. Each list directive replaces the whole list. For
                    // properties, an odd trailing element is dropped.
                    String listDecoded = TabEscapes.unescape(payload, 0, payload.length());
                    String[] parts = TabEscapes.splitRange(listDecoded, 0, listDecoded.length());

                    if (directive == 'd') {
                        this.jarEntries = new ArrayList<>();
                        for (String s : parts) {
                            this.jarEntries.add(RelativeFile.decode(s, this.outer.baseDir));
                        }
                    } else if (directive == 'e') {
                        this.zipEntries = new ArrayList<>();
                        for (String s : parts) {
                            this.zipEntries.add(RelativeFile.decode(s, this.outer.baseDir));
                        }
                    } else {
                        this.properties = new HashMap<>();
                        for (int i = 0; i < parts.length - 1; i += 2) {
                            this.properties.put(parts[i], parts[i + 1]);
                        }
                    }
                    break;

                case 'f':
                case 'g':
                case 'i':
                    // Single fields are unescaped only once, since serialize escapes them once.
                    String fieldDecoded = TabEscapes.unescape(payload, 0, payload.length());
                    if (directive == 'f') {
                        this.mainJar = RelativeFile.decode(fieldDecoded, this.outer.baseDir);
                    } else if (directive == 'g') {
                        this.mainZip = RelativeFile.decode(fieldDecoded, this.outer.baseDir);
                    } else {
                        this.extraData = fieldDecoded;
                    }
                    break;
            }
        }
    }

    /**
     * These accessors follow archiveType. When it is null, they use the ZIP side.
     */
    final List<RelativeFile> getEntries() {
        return this.archiveType == ArchiveType.JAR ? this.jarEntries : this.zipEntries;
    }

    final int getLevel() {
        return this.archiveType == ArchiveType.JAR ? this.primaryLevel : this.secondaryLevel;
    }

    final RelativeFile getMainFile() {
        return this.archiveType == ArchiveType.JAR ? this.mainJar : this.mainZip;
    }

    /**
     * Bit 128 acts as "every flag set". For example, level 68 gives true for flag 4 and false for
     * flag 8, while any level with bit 128 returns true.
     */
    private boolean hasFlag(int flag) {
        int level = this.getLevel();
        if ((level & 128) != 0) {
            return true;
        }
        return (level & flag) != 0;
    }

    /**
     * Stores the given list reference for the active archive type.
     */
    private void setEntries(List<RelativeFile> entries) {
        if (this.archiveType == ArchiveType.JAR) {
            this.jarEntries = entries;
        } else {
            this.zipEntries = entries;
        }
    }

    final void setLevel(int level) {
        if (this.archiveType == ArchiveType.JAR) {
            this.primaryLevel = level;
        } else {
            this.secondaryLevel = level;
        }
    }

    private void setMainFile(RelativeFile file) {
        if (this.archiveType == ArchiveType.JAR) {
            this.mainJar = file;
        } else {
            this.mainZip = file;
        }
    }

    private static final String[] encodedStrings;

    // Decodes two length-prefixed string tables, each with its own key.
    static {
        // Four slots, one per chunk across both loops.
        String[] array = new String[4];
        int count = 0;
        String encoded = "";
        int totalChars = encoded.length();
        char key = 2;
        int index = -1;

        do {
            index++;
            String chunk = encoded.substring(index, index + key);
            char[] decoded = toChars(chunk);
            array[count++] = decodeString(42, decoded);

            index += key;
            if (index >= totalChars) break;
            key = encoded.charAt(index);
        } while (true);

        encoded = "";
        totalChars = encoded.length();
        key = 4;
        index = -1;

        do {
            index++;
            String chunk = encoded.substring(index, index + key);
            char[] decoded = toChars(chunk);
            array[count++] = decodeString(84, decoded);

            index += key;
            if (index >= totalChars) break;
            key = encoded.charAt(index);
        } while (true);

        encodedStrings = array;
    }

    /**
     * Only a one-character chunk is XORed, with 0x1D. An empty chunk throws at chars[0].
     */
    private static char[] toChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1D;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ a constant chosen by its position mod 7, and the result
     * is interned.
     */
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        int i = 0;
        while (true) {
            if (length <= i) {
                return new String(chars).intern();
            }
            char c = chars[i];

            switch (i % 7) {
                case 0:
                    c ^= key ^ 15;
                    break;
                case 1:
                    c ^= key ^ 21;
                    break;
                case 2:
                    c ^= key ^ 45;
                    break;
                case 3:
                    c ^= key ^ 100;
                    break;
                case 4:
                    c ^= key ^ 102;
                    break;
                case 5:
                    c ^= key ^ 47;
                    break;
                default:
                    c ^= key ^ 29;
                    break;
            }
            chars[i] = c;
            ++i;
        }
    }
}
