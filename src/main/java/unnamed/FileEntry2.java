/*
 * Holds one file with two flags and builds its display text for lists. toString joins, in this
 * order, a flagged marker, a prefixed marker, the file name and, when the file has a parent, a
 * marker followed by the parent's absolute path. Markers come from a three-entry table decoded
 * once at class load.
 */
package unnamed;

import java.io.File;

public class FileEntry2 {

    private final File file;
    private final boolean prefixed;
    private final boolean flagged;

  private static final String[] markers;
  // Decodes the string table.
  static {
    String[] chunks = new String[3];
    String s="";
    int sLen = s.length();
    int i = -1;
    char stride = 7;
    // Reads chunks one after another, each preceded by a skipped position, and takes the character
    // after each chunk as the next chunk's length.
    for(int idx = 0;;) {
      chunks[idx++] = decode(4, prepareKey(s.substring(++i, (i = i + stride))));
      if(i >= sLen)
        break;
      stride = s.charAt(i);
    }
    markers = chunks;
  }

    public FileEntry2(
            File file,
            boolean prefixed,
            boolean flagged
    ) {
        this.file = file;
        this.prefixed = prefixed;
        this.flagged = flagged;
    }

    public File getFile() {
        return file;
    }

    public boolean getFlagged() {
        return flagged;
    }

    public boolean getPrefixed() {
        return prefixed;
    }

    @Override
    public String toString() {
        File location = file.getParentFile();
        String loc = "";
        String flagMarker = flagged ? markers[2] : "";
        String prefMark = prefixed ? markers[0] : "";
        String fileName = file.getName();
        // A bare name such as new File("a.txt") has no parent, so no location suffix is added.
        if (location == null) {
            loc = "";
        } else {
            loc = markers[1] + location.getAbsolutePath() + "";
        }
        return flagMarker + prefMark + fileName + loc;
    }

  private static char[] prepareKey(final String raw) {
    final char[] r = raw.toCharArray();
    r[0] ^= r.length < 2 ? 0x4e : 0x0;
    return r;
  }

  private static String decode(int sig, final char[] raw) {
    // Same XOR scheme as other string tables but with sig 4 and its own seven constants.
    for(int i = 0, l = raw.length; i < l; i++)
      raw[i] ^= sig ^ (i % 7 == 0 ? 69 : i % 7 == 1 ? 61 : i % 7 == 2 ? 41 :
          i % 7 == 3 ? 119 : i % 7 == 4 ? 99 : i % 7 == 5 ? 23 : 78);
    return new String(raw).intern();
  }
}
