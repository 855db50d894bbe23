package unnamed;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

/**
 * Calls the corresponding methods of {@code javax.swing.filechooser.FileSystemView}, but falls back or returns a
 * default value where those methods throw.
 */
public final class FileSystemHelper {

  private static final FileSystemView fileSystemView;
  private static final String[] strings;

  static {
    String[] decoded = new String[3];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\b';
    int position = -1;
    while (true) {
      position++;
      String value = decrypt(107, toXorChars(data.substring(position, position + chunkLength)));
      decoded[count++] = value;
      if ((position += chunkLength) >= dataLength) break;
      chunkLength = data.charAt(position);
    }
    strings = decoded;

    fileSystemView = FileSystemView.getFileSystemView();
  }

  private FileSystemHelper() {
  }

  public static List<File> getChooserFiles() {
    return new ArrayList<>(Arrays.asList(fileSystemView.getChooserComboBoxFiles()));
  }

  /**
   * Adds the files contained inside a folder to a collection.
   *
   * @param parentFolder the folder whose contents to add
   * @param useFileHiding whether hidden files are left out
   * @param container the collection receiving the files
   * @return whether files were added successfully
   */
  @SuppressWarnings("Duplicates")
  public static boolean addChildFiles(File parentFolder, boolean useFileHiding, Collection<? super File> container) {
    try {
      File[] files = fileSystemView.getFiles(parentFolder, useFileHiding);
      if (files != null) {
        container.addAll(Arrays.asList(files));
        return true;
      }
    } catch (NullPointerException | IllegalArgumentException npe) {
      // fall back to `File.listFiles` below
    }

    File[] files = parentFolder.listFiles();
    if (files == null) return false;

    container.addAll(Arrays.asList(files));
    return true;
  }

  /**
   * Returns the parent directory as given by {@code FileSystemView.getParentDirectory}, falling back to
   * {@code File.getParentFile} should the former fail.
   *
   * @param file the file requiring a parent
   * @return the parent directory
   */
  public static File getParentDirectory(File file) {
    try {
      return fileSystemView.getParentDirectory(file);
    } catch (NullPointerException | InvalidPathException npe) {
      return file.getParentFile();
    }
  }

  public static File[] getRootFiles() {
    return fileSystemView.getRoots();
  }

  public static File createFile(File rawFile) {
    return fileSystemView.createFileObject(rawFile.getAbsolutePath());
  }

  public static String getDisplayName(File file) {
    try {
      String fileDisplayName = fileSystemView.getSystemDisplayName(file);
      if (fileDisplayName != null && !fileDisplayName.isEmpty()) return fileDisplayName;
    } catch (NullPointerException np) {
      // fall back to the name or path below
    } catch (IllegalArgumentException ia) {
      // fall back to the name or path below
    }

    // no usable display name: use the file's name or, if empty, its absolute path
    return getNameOrPath(file);
  }

  public static String getTypeDescription(File file) {
    try {
      if (!file.exists()) return null;
    } catch (NullPointerException npe) {
      throw passThrough(npe);
    }

    try {
      return fileSystemView.getSystemTypeDescription(file);
    } catch (NullPointerException |IllegalArgumentException ipe) {
      return null;
    }
  }

  /**
   * Compares the system type description of a file with the first stored description.
   *
   * @param folder the file to check
   */
  public static boolean isDesktop(File folder) {
    return strings[0].equals(getTypeDescription(folder));
  }

  /**
   * Checks whether a {@code File} is the computer node, either by {@code FileSystemView.isComputerNode} or by its
   * system type description.
   * @param folder the file to check
   */
  public static boolean isComputer(File folder) {
    try {
      try {
        return fileSystemView.isComputerNode(folder) || strings[2].equals(getTypeDescription(folder));
      } catch (NullPointerException e) {
        throw passThrough(e);
      }
    } catch (NullPointerException | IllegalArgumentException e) {
      return false;
    }
  }

  /**
   * A mere wrapper for {@code FileSystemView.isDrive}
   * @see javax.swing.filechooser.FileSystemView#isDrive
   */
  public static boolean isDrive(File folder) {
    try {
      return fileSystemView.isDrive(folder);
    } catch (NullPointerException | IllegalArgumentException e) {
      return false;
    }
  }

  public static boolean isFileSystem(File file) {
    try {
      return fileSystemView.isFileSystem(file);
    } catch (NullPointerException | IllegalArgumentException e) {
      return false;
    }
  }

  public static boolean isFileSystemRoot(File file) {
    try {
      return fileSystemView.isFileSystemRoot(file);
    } catch (NullPointerException | IllegalArgumentException e) {
      return false;
    }
  }

  public static boolean isFloppyDrive(File file) {
    try {
      return fileSystemView.isFloppyDrive(file);
    } catch (NullPointerException |IllegalArgumentException e) {
      return false;
    }
  }

  public static boolean isSpecialFolder(File folder) {
    return strings[1].equals(getTypeDescription(folder));
  }

  public static boolean isRoot(File file) {
    try {
      return fileSystemView.isRoot(file);
    } catch (NullPointerException | IllegalArgumentException e) {
      return false;
    }
  }

  private static NullPointerException passThrough(NullPointerException npe) {
    return npe;
  }

  /**
   * Retrieves a file's name or, should its name be unavailable, falls back to {@code File.getAbsolutePath}
   *
   * @param file a file, the name/path of which to retrieve
   * @return the file's name or absolute path
   */
  private static String getNameOrPath(File file) {
    String fileName = file.getName();
    return fileName.isEmpty() ? file.getAbsolutePath() : fileName;
  }

  // Prepares an encoded string for decoding; a single character gets an extra XOR.
  private static char[] toXorChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2) chars[0] ^= 0xe;
    return chars;
  }

  // Reverses the XOR encoding of a stored string.
  private static String decrypt(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0: mask = 55; break;
        case 1: mask = 87; break;
        case 2: mask = 69; break;
        case 3: mask = 102; break;
        case 4: mask = 37; break;
        case 5: mask = 75; break;
        default: mask = 14; break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
