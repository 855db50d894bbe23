/*
 * Extracts selected ZIP entries into a temporary directory that is stored on the viewer and shared
 * by later calls. Entries whose paths would land outside that directory are dropped. Kept files
 * are marked for deletion on exit. The list is returned only when ZipExtractor.extract gives a
 * non-null result.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

class ZipEntryFileList extends EntryListBase<ZipEntry> {

  private static final String tempDirName = decrypt(44, toXorChars(""));

  final ZipViewerDialog viewer;

  ZipEntryFileList(ZipViewerDialog viewer, Component listRoot, EntryCallback callback) {
    super(listRoot, callback);
    this.viewer = viewer;
  }

  @Override
  public List<? extends File> extractFiles(List<? extends ZipEntry> selectedEntries) {
    // Created on first extraction; later calls on the same viewer reuse it.
    if (viewer.tempFile == null) {
      viewer.tempFile = FileUtil.createUniqueDirectory(tempDirName);
      // An empty list marks a failure to create the directory, while null marks a failed
      // extraction.
      if (viewer.tempFile == null) return new ArrayList<>();

      viewer.tempFile.deleteOnExit();
    }

    List<File> files = new ArrayList<>();
    List<ZipEntry> entriesToExtract = new ArrayList<>();
    for (ZipEntry entry : selectedEntries) {
      File file = new File(viewer.tempFile, entry.getName());
      // A name such as "../x" resolves outside the directory, so that entry is neither extracted
      // nor returned.
      if (!isInsideDirectory(viewer.tempFile, file)) continue;
      file.deleteOnExit();
      files.add(file);
      entriesToExtract.add(entry);
    }

    String result = ZipExtractor.extract(viewer.zipFile, viewer.tempFile, entriesToExtract, false, null, true);
    ActionRouter.flush();
    // On success, files lines up index by index with entriesToExtract.
    return result != null ? files : null;
  }

  // Checks that the file resolves to a location within the directory.
  private static boolean isInsideDirectory(File directory, File file) {
    try {
      // normalize removes "..", and Path.startsWith compares whole name elements, so "/t/ab" does
      // not count as inside "/t/a". An invalid path counts as outside.
      Path base = directory.toPath().toAbsolutePath().normalize();
      return file.toPath().toAbsolutePath().normalize().startsWith(base);
    } catch (InvalidPathException e) {
      return false;
    }
  }

  // Prepares an encoded string for decoding; a single character gets an extra XOR.
  private static char[] toXorChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x7a;
    return chars;
  }

  // Reverses the XOR encoding of a stored string.
  private static String decrypt(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0: mask = 34; break;
        case 1: mask = 22; break;
        case 2: mask = 22; break;
        case 3: mask = 98; break;
        case 4: mask = 125; break;
        case 5: mask = 3; break;
        default: mask = 122; break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
