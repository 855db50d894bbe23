/*
 * Selects files by a directory and an optional base name, and derives a target file and a key
 * string from that same pair. accepts combines the name test with a check of the file's parent
 * directory. equals and hashCode both use the directory's absolute path and the base name, so they
 * stay consistent for hashed collections. Suffix and key text come from a static table built once
 * when the class loads.
 */
package unnamed;

import java.io.File;

public final class NamedFileFilter {
    final File directory;
    /**
     * A null base name accepts any name, and resolveBaseName falls back to
     * FileExtensions.getSuffix().
     */
    private final String baseName;

    NamedFileFilter(File directory, String baseName) {
        this.directory = directory;
        this.baseName = baseName;
    }

    public boolean accepts(File file) {
        // Both tests must pass; the name check runs first, so getParentFile() is consulted only
        // for names that match.
        return this.matchesName(file.getName()) && FileUtil.isSameFile(this.directory, file.getParentFile());
    }

    public boolean matchesName(String name) {
        int dotIndex;
        if (this.baseName == null) {
            return true;
        }
        // A name must end in one of two table suffixes or it is rejected; the ending is then cut
        // off using a length taken from the table before the base comparison.
        if (name.endsWith(decodedStrings[3])) {
            name = name.substring(0, name.length() - decodedStrings[0].length());
        } else if (name.endsWith(decodedStrings[5])) {
            name = name.substring(0, name.length() - decodedStrings[1].length());
        } else {
            return false;
        }
        // 46 is '.', so only the text before the last dot is compared. After trimming, "report.v2"
        // is tested as "report", while "report" with no dot is compared whole.
        if ((dotIndex = name.lastIndexOf(46)) >= 0) {
            return name.substring(0, dotIndex).equals(this.baseName);
        }
        return name.equals(this.baseName);
    }

    @Override
    public boolean equals(Object other) {
        NamedFileFilter filter;
        if (!(other instanceof NamedFileFilter)) {
            return false;
        }
        // Directories compare by absolute path string rather than by File identity; a null base
        // name equals only another null base name.
        if (!this.directory.getAbsolutePath().equals((filter = (NamedFileFilter)other).directory.getAbsolutePath())) {
            return false;
        }
        if (this.baseName == null) {
            return filter.baseName == null;
        }
        return this.baseName.equals(filter.baseName);
    }

    public File toFile() {
        return new File(this.directory, this.resolveBaseName() + decodedStrings[0]);
    }

    public String toKeyString() {
        if (this.baseName == null) {
            return decodedStrings[4] + this.directory.getAbsolutePath() + "";
        }
        return "" + this.baseName + decodedStrings[7] + this.baseName + decodedStrings[8] + this.baseName + decodedStrings[6] + this.baseName + decodedStrings[2] + this.directory.getAbsolutePath() + "";
    }

    public File getDirectory() {
        return this.directory;
    }

    @Override
    public int hashCode() {
        // Uses the same two parts as equals, so equal filters hash alike; a null base name adds 0,
        // otherwise the name's hash is multiplied by 761.
        return this.directory.getAbsolutePath().hashCode() + (this.baseName == null ? 0 : 761 * this.baseName.hashCode());
    }

    final String resolveBaseName() {
        if (this.baseName != null) {
            return this.baseName;
        }
        return FileExtensions.getSuffix();
    }

    @Override
    public String toString() {
        return "" + this.directory + this.baseName;
    }

    private static String[] stringTable = new String[9];

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 10);
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        char[] decoded = chars;
        int mask = key;
        int length = decoded.length;
        for (int i = 0; length > i; i++) {
            decoded[i] = (char)(decoded[i] ^ (mask ^ (i % 7 == 0 ? 123 : (i % 7 == 1 ? 84 : (i % 7 == 2 ? 27 : (i % 7 == 3 ? 36 : (i % 7 == 4 ? 13 : (i % 7 == 5 ? 105 : 10))))))));
        }
        return new String(decoded).intern();
    }

    // Each encoded string holds length-prefixed chunks; the first is decoded with key 41, the second with key 97.
    private static void buildStringTable() {
        String encoded = "";
        int length = encoded.length();
        int count = 0;
        char chunkLength = '\u0012';
        int index = -1;
        int key = 41;
        boolean secondPart = false;
        while (true) {
            index++;
            NamedFileFilter.stringTable[count++] = NamedFileFilter.decodeString(key, NamedFileFilter.toXorChars(encoded.substring(index, index + chunkLength)));
            index+=chunkLength;
            if (index < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                return;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0016';
            index = -1;
            key = 97;
            secondPart = true;
        }
    }

    private static final String[] decodedStrings;

    static {
        // The table must be filled before decodedStrings is assigned, because every suffix and key
        // lookup reads decodedStrings.
        NamedFileFilter.buildStringTable();
        decodedStrings = stringTable;
    }
}
