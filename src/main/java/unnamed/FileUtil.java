package unnamed;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.Charset;
import java.nio.file.InvalidPathException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * File-related utilities: encoding conversion, path manipulation, locking.
 */
public final class FileUtil {

	private static final String[] STRINGS;

	// decodes the message table
	static {
		String[] table = new String[85];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunk = '\u0003';
		int pos = -1;
		outer: while (true) {
			int key = 110;
			pos++;
			String part = encoded.substring(pos, pos + chunk);
			int stage = -1;
			while (true) {
				String decoded = decode(key, toChars(part));
				switch (stage) {
					case 0:
						table[count++] = decoded;
						if ((pos += chunk) < length) {
							chunk = encoded.charAt(pos);
							break;
						}
						STRINGS = table;
						break outer;
					default:
						table[count++] = decoded;
						if ((pos += chunk) < length) {
							chunk = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						length = "".length();
						chunk = '\u0002';
						pos = -1;
						break;
				}
				key = 92;
				pos++;
				part = encoded.substring(pos, pos + chunk);
				stage = 0;
			}
		}
	}

	private FileUtil() {
	}

	/**
	 * Compares the file with the expected byte sequences.
	 * Returns null if contents are identical, or a description of the difference.
	 *
	 * @param file the file to compare against
	 * @param bom the optional BOM byte sequence (may be null)
	 * @param content the expected content byte sequence
	 * @param detailedCheck if false, only the file size is compared
	 * @return null if identical, otherwise a human-readable description of the difference
	 */
	public static String compareContents(final File file, final ByteBuffer bom,
			final ByteBuffer content, final boolean detailedCheck) {

		final var fileName = file.getAbsolutePath();
		// check file size
		long fileSize = content.limit();
		if (bom != null) {
			fileSize += bom.limit();
		}
		final long realSize = file.length();
		if (realSize != fileSize) {
			if (realSize == 0 && !file.exists()) {
				return STRINGS[43] + fileName + STRINGS[72];
			}
			return STRINGS[43] + fileName + STRINGS[8] + realSize + STRINGS[58] + fileSize + STRINGS[80];
		}

		if (!detailedCheck) {
			return null;
		}

		int pos = 0;
		final FileInputStream input;
		try {
			input = new FileInputStream(file);
		} catch (final FileNotFoundException e) {
			return describeIoFailure(e, file, STRINGS[71]);
		}
		try {
			final FileLock lock;
			try {
				lock = lockChannel(input.getChannel(), true, fileName);
			} catch (final IOException e) {
				return STRINGS[73] + fileName + STRINGS[26] + ExceptionMessages.messageOf(e);
			}
			try {
				final var bufferSize = 4096;
				final var fileBytes = new byte[bufferSize];
				final var expectedBytes = new byte[bufferSize];
				// compare BOM
				if (bom != null) {
					while (pos < bom.limit()) {
						int len = input.read(fileBytes, 0, bom.limit() - pos);
						if (len < 0) {
							break;
						}
						try {
							bom.get(expectedBytes, 0, len);
						} catch (final BufferUnderflowException e) {
							return STRINGS[23] + fileName + STRINGS[24] + (pos + len);
						}
						for (int i = 0; i < len; i++) {
							if (fileBytes[i] != expectedBytes[i]) {
								return STRINGS[7] + fileName + STRINGS[75] + (pos + i);
							}
						}
						pos += len;
					}
				}
				// compare content
				while (true) {
					final int len = input.read(fileBytes, 0, bufferSize);
					if (len < 0) {
						break;
					}
					try {
						content.get(expectedBytes, 0, len);
					} catch (final BufferUnderflowException e) {
						return STRINGS[7] + fileName + STRINGS[75] + (pos + len);
					}
					for (int i = 0; i < len; i++) {
						if (fileBytes[i] != expectedBytes[i]) {
							return STRINGS[7] + fileName + STRINGS[75] + (pos + i);
						}
					}
					pos += len;
				}
			} catch (final IOException e) {
				return describeReadFailure(e, file, STRINGS[71]);
			} finally {
				releaseLock(lock, fileName);
			}
		} finally {
			closeQuietly(input);
		}
		if (pos < fileSize) {
			return STRINGS[43] + fileName + STRINGS[39] + pos;
		}
		return null;
	}

	/**
	 * Renames an existing file so that its name on disk matches the name of
	 * the given File object, if its canonical name differs.
	 * 
	 * @param file the file to be normalized in-place
	 */
	public static void normalizeFileName(final File file) {
		if (!file.exists()) {
			return;
		}
		File canonical;
		canonical = getCanonicalOrNormalized(file);
		if (canonical.getName().equals(file.getName())) {
			return;
		}
		canonical.renameTo(file);
	}

	/**
	 * Closes a Closeable without throwing, reporting any errors that occur.
	 */
	public static void closeQuietly(final Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (final IOException m) {
			logIoError(m);
		}
	}

	/**
	 * Attempts to open a new stream for writing.
	 * If opening fails although the file exists, waits several times a few milliseconds to retry.
	 */
	public static FileOutputStream openOutputStream(final File file) throws FileNotFoundException {
		try {
			return new FileOutputStream(file);
		} catch (final FileNotFoundException m) {
			if (!file.exists()) {
				throw m;
			}
		}
		try {
			return new FileOutputStream(file);
		} catch (final FileNotFoundException m) {
			if (!file.exists()) {
				throw m;
			}
		}
		RetryDelay.sleep(10);
		try {
			return new FileOutputStream(file);
		} catch (final FileNotFoundException m) {
			if (!file.exists()) {
				throw m;
			}
		}
		RetryDelay.sleep(100);
		return new FileOutputStream(file);
	}

	/**
	 * Attempts to open a raw file for random access.
	 * If opening fails although the file exists, waits several times a few milliseconds to retry.
	 */
	public static RandomAccessFile openRandomAccessFile(final File file) throws FileNotFoundException {
		try {
			return new RandomAccessFile(file, STRINGS[59]);
		} catch (final FileNotFoundException m) {
			if (!file.exists()) {
				throw m;
			}
		}
		try {
			return new RandomAccessFile(file, STRINGS[31]);
		} catch (final FileNotFoundException m) {
			if (!file.exists()) {
				throw m;
			}
		}
		RetryDelay.sleep(10);
		try {
			return new RandomAccessFile(file, STRINGS[31]);
		} catch (final FileNotFoundException m) {
			if (!file.exists()) {
				throw m;
			}
		}
		RetryDelay.sleep(100);
		return new RandomAccessFile(file, STRINGS[31]);
	}

	/**
	 * Creates a temporary directory, at the same directory position of a temporary file.
	 * 
	 * @return null on error
	 */
	public static File createTempDirectory() {
		for (int i = 0; i < 10; i++) {
			File temp;
			try {
				temp = File.createTempFile(STRINGS[32], "");
			} catch (final IOException m) {
				continue;
			}
			// the temporary file only reserves a unique name
			final boolean deleted = temp.delete();
			if (!deleted && temp.exists()) {
				final var tempName = temp.getAbsolutePath();
				ErrorLogger.log(STRINGS[10] + tempName + STRINGS[49]);
			}
			// create new temp dir
			final var dir = new File(temp.getParentFile(), temp.getName() + STRINGS[42]);
			if (!dir.exists()) {
				if (dir.mkdir()) {
					return dir;
				}
			}
		}
		return null; // error
	}

	/**
	 * Attempts to create a new directory according to the given name pattern,
	 * skipping names that already exist.
	 * 
	 * @return the created directory or null on error
	 */
	public static File createUniqueDirectory(final String pattern) {

		final var baseDir = System.getProperty(STRINGS[54]);
		for (int i = 0;; i++) {
			final var dir = new File(baseDir, pattern + i);
			if (!dir.exists()) {
				if (dir.mkdir()) {
					return dir;
				}
				if (i > 1000) { // directory cannot be created
					return null;
				}
			}
		}
	}

	/**
	 * Attempts to delete a file. Logs the error otherwise.
	 * 
	 * @param file
	 *            The file to be deleted
	 * @param advice
	 *            The error text to log
	 */
	public static void deleteFileOrLog(final File file, final String advice) {

		String fileName;
		if (!file.delete()) {
			if (file.exists()) {
				fileName = file.getAbsolutePath();
				ErrorLogger.log(STRINGS[12] + fileName + STRINGS[61] + advice + STRINGS[56]);
			}
		}
	}

	/**
	 * Creates and returns a single line message naming the file.
	 * The File argument must not be null.
	 */
	public static String describeFile(final File file) {
		final var fileName = file.getAbsolutePath();
		return STRINGS[2] + fileName + STRINGS[35];
	}

	/**
	 * Deletes the contents of a directory recursively.
	 * 
	 * @param dir
	 *            the directory whose contents are to be deleted
	 * @param advice
	 *            The error text to log;
	 *            only errors are logged for which <code>advice != null</code>
	 * @return true, if the contents could be deleted successfully
	 */
	public static boolean deleteRecursively(final File dir, final String advice) {
		final File[] files;
		files = dir.listFiles();
		// List of files can't be read (this may happen due to an I/O error or insufficient permissions or security restrictions)
		if (files == null) {
			return true;
		}
		var success = true;
		for (final File file : files) {
			if (file.isFile()) {
				if (!file.delete()) {
					success = false;
				}
			} else {
				if (!file.isDirectory()) {
					continue;
				}
				if (!deleteRecursively(file, null)) {
					success = false;
					continue;
				}
				if (!file.delete()) {
					success = false;
				}
			}
		}
		if (!success && advice != null) {
			final var fileName = dir.getAbsolutePath();
			ErrorLogger.log(STRINGS[52] + fileName + STRINGS[1] + advice + STRINGS[34]);
		}
		return success;
	}

	/**
	 * Returns a message for an error concerning a file.
	 */
	public static String describeError(final Exception e, final File file) {
		final var fileName = file.getAbsolutePath();
		final var error = ExceptionMessages.messageOf(e);
		return STRINGS[74] + fileName + STRINGS[0] + error;
	}

	/**
	 * Returns a display name built from the template file's name, a text appended to it
	 * and the template file's parent directory.
	 * 
	 * @param parentFile
	 *            used with <code>prefix</code> as result if <code>templateFile</code> is null
	 * @param templateFile
	 *            get name and path from this file for the new file name, can be null
	 * @param prefix
	 *            a text appended to the original file name (without extension)
	 * @param extensionToSkip
	 *            respect this extension for the input file name, can be null
	 * @return the new file name
	 */
	public static String resolveSiblingName(final String parentFile, final File templateFile, final String prefix,
			final String extensionToSkip) {
		// get file name of original file
		if (templateFile == null) {
			return parentFile + prefix;
		}
		var name = templateFile.getName();
		if (extensionToSkip != null && name.endsWith(extensionToSkip)) {
			name = name.substring(0, name.length() - extensionToSkip.length());
		}
		final var path = parentAbsolutePath(templateFile);
		if (path == null) {
			return name + prefix;
		}
		return name + prefix + STRINGS[83] + path;
	}

	/**
	 * Get a user-oriented error message for a failure to open a file or directory.
	 */
	public static String describeIoFailure(final Exception e, final File file, final String check) {
		final var filename = file.getAbsolutePath();
		final var error = ExceptionMessages.messageOf(e);
		return STRINGS[79] + filename + STRINGS[65] + check + STRINGS[81] + error;
	}

	/**
	 * Returns a message for an I/O error on a file during the given operation.
	 */
	public static String describeReadFailure(final Exception e, final File file, final String check) {
		final var filename = file.getAbsolutePath();
		final var error = ExceptionMessages.messageOf(e);
		return STRINGS[64] + check + STRINGS[40] + filename + STRINGS[0] + error;
	}

	/**
	 * returns canonical pathname if possible, normalized path otherwise
	 */
	public static File getCanonicalOrNormalized(final File file) {
		if (file == null) {
			return null;
		}
		try {
			return file.getCanonicalFile();
		} catch (IOException | SecurityException m) {
			return new File(normalizePathString(file.getAbsolutePath()));
		}
	}

	/**
	 * Returns the file with its parent directory canonicalized if possible, keeping the file's own name.
	 * 
	 * @param file the file whose parent directory is to be canonicalized
	 * @return the new file or null if the argument is null
	 */
	public static File resolveCanonicalParent(final File file) {
		if (file == null) {
			return null;
		}
		try {
			final var dir = file.getCanonicalFile();
			final var parent = dir.getParentFile();
			return new File(parent, file.getName());
		} catch (IOException | SecurityException m) {
			return new File(normalizePathString(file.getAbsolutePath()));
		}
	}

	/**
	 * Returns the canonical path of the given file, or the normalized
	 * absolute path on failure.
	 */
	public static String canonicalPathOrNormalized(final File file) {
		try {
			return file.getCanonicalPath();
		} catch (IOException | SecurityException m) {
			return normalizePathString(file.getAbsolutePath());
		}
	}

	/**
	 * Returns the common absolute parent directory path of all the given files, or null if there's no common parent directory.
	 * File names are not converted, for example to canonical paths.
	 * @param files a list of java.io.File objects
	 */
	public static String commonParentPath(final List<? extends File> files) {

		if (files.isEmpty()) {
			return null;
		}
		for (final File file : files) {
			if (file == null) {
				return null;
			}
		}
		if (files.size() == 1) {
			return directoryPrefixOf(files.get(0).getAbsolutePath());
		}
		String prefix = commonPrefixPath(files.get(0).getAbsolutePath(), files.get(1).getAbsolutePath());
		for (int i = 2; i < files.size() && prefix != null; i++) {
			prefix = commonPrefixPath(prefix, files.get(i).getAbsolutePath());
		}
		return directoryPrefixOf(prefix);
	}
	
	/**
	 * Returns a common path from a left side path and right side path - until a directory separator at the end.
	 * Nothing on the file system is accessed.
	 */
	public static String commonPrefixPath(final String left, final CharSequence right) {
		if (left == null || right == null) {
			return null;
		}
		final int length = Math.min(left.length(), right.length());
		int commonEnd = 0;
		int i;
		for (i = 0; i < length && left.charAt(i) == right.charAt(i); ++i) {
			if (i == length - 1 || left.charAt(i) == File.separatorChar) {
				commonEnd = i + 1;
			}
		}
		if (commonEnd == 0) {
			return null;
		}
		return left.substring(0, commonEnd);
	}

	/**
	 * Returns the given file or its parent, if it is not a directory. 
	 */
	public static File dirOrParent(final File file) {
		if (file == null || file.isDirectory()) {
			return file;
		}
		return file.getParentFile();
	}
	
	/**
	 * Returns the path itself if it denotes a directory, otherwise the path up to and including
	 * the last separator char, if that denotes a directory.
	 * 
	 * @return the path of a directory or null
	 */
	public static String directoryPrefixOf(final String path) {
		if (path == null) {
			return null;
		}
		var file = new File(path);
		// if the file path denotes a directory, use it as prefix
		if (file.isDirectory()) {
			return path;
		}
		// otherwise drop that file name (or partial name) and give the parent
		final int indexOfLastSep = path.lastIndexOf(File.separatorChar);
		if (indexOfLastSep >= 0) {
			final var parentPath = path.substring(0, indexOfLastSep + 1);
			file = new File(parentPath);
			if (file.isDirectory()) {
				return parentPath;
			}
		}
		// no common prefix
		return null;
	}
	
	/**
	 * Returns the absolute path of the directory where the named file resides, or null if there is none.
	 */
	public static String parentAbsolutePath(final File file) {
		final var dir = file.getParentFile();
		if (dir != null) {
			return dir.getAbsolutePath();
		}
		return null;
	}
	
	/**
	 * Returns the absolute path of the directory where the named file resides, or null if there is none.
	 */
	public static String parentPathOf(final String path) {
		final var dir = new File(path).getParentFile();
		if (dir != null) {
			return dir.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Returns a single line message naming the URL.
	 */
	public static String describeUrl(final URL url) {
		return STRINGS[3] + url + STRINGS[30];
	}

	/**
	 * Returns a single line message naming the directory.
	 */
	public static String describeDirectory(final File file) {
		final var fileName = file.getAbsolutePath();
		return STRINGS[37] + fileName + STRINGS[35];
	}

	/**
	 * Returns true if the given file lies inside the given directory.
	 */
	public static boolean isAncestorOf(final File dir, final File file) {
		if (!dir.isDirectory()) {
			return false;
		}
		final var dirPath = dir.getAbsolutePath();
		final var filePath = file.getAbsolutePath();
		if (filePath.startsWith(dirPath)) {
			final int sepIndex = dirPath.length() - (dirPath.endsWith(File.separator) ? 1 : 0);
			if (filePath.length() > sepIndex && filePath.charAt(sepIndex) == File.separatorChar) {
				return true;
			}
		}
		for (File current = file; current != null; current = current.getParentFile()) {
			if (sameCanonicalPath(current, dir)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads all characters of the reader; the number of characters read is stored in lengthOut[0].
	 */
	public static char[] readAll(final Reader reader, final int[] lengthOut) {
		int capacity = 1000;
		char[] chars = new char[capacity];
		int count = 0;
		try {
			int read;
			while ((read = reader.read(chars, count, capacity - count)) >= 0) {
				count += read;
				if (count >= capacity) {
					final char[] larger = new char[capacity * 2];
					System.arraycopy(chars, 0, larger, 0, capacity);
					chars = larger;
					capacity *= 2;
				}
			}
		} catch (final IOException e) {
			lengthOut[0] = 0;
			return new char[0];
		}
		lengthOut[0] = count;
		return chars;
	}

	/**
	 * Reads the bytes of a file, at most maxBytes if maxBytes is positive.
	 */
	public static ByteReadResult readBytes(final File file, final int maxBytes) {
		int total = 0;
		final FileInputStream input;
		try {
			input = new FileInputStream(file);
		} catch (final FileNotFoundException e) {
			return new ByteReadResult(describeIoFailure(e, file, STRINGS[71]));
		}
		final int size;
		final byte[] bytes;
		try {
			final var fileName = file.getAbsolutePath();
			final FileLock lock;
			try {
				lock = lockChannel(input.getChannel(), true, fileName);
			} catch (final IOException e) {
				return new ByteReadResult(STRINGS[73] + fileName + STRINGS[68] + ExceptionMessages.messageOf(e));
			}
			final long length = file.length();
			if (maxBytes <= 0 && length > Integer.MAX_VALUE) {
				releaseLock(lock, fileName);
				return new ByteReadResult(STRINGS[78] + fileName + STRINGS[70]);
			}
			size = maxBytes > 0 ? (int) Math.min(maxBytes, length) : (int) length;
			bytes = new byte[size];
			int remaining = size;
			try {
				while (remaining > 0) {
					final int read = input.read(bytes, total, remaining);
					if (read < 0) {
						break;
					}
					total += read;
					remaining -= read;
				}
			} catch (final IOException e) {
				return new ByteReadResult(describeReadFailure(e, file, STRINGS[71]));
			} finally {
				releaseLock(lock, fileName);
			}
		} finally {
			closeQuietly(input);
		}
		if (total < size) {
			return new ByteReadResult(STRINGS[45] + file.getAbsolutePath() + STRINGS[15]);
		}
		return new ByteReadResult(bytes, total);
	}

	public static TextReadResult readText(final File file, final Charset charset) {
		return readText(file, charset, 0, EnumSet.noneOf(LineOption.class));
	}

	public static TextReadResult readText(final File file, final Charset charset, final int limit) {
		return readText(file, charset, limit, EnumSet.noneOf(LineOption.class));
	}

	public static TextReadResult readText(final File file, final Charset charset, final EnumSet<LineOption> options) {
		return readText(file, charset, 0, options);
	}

	/**
	 * Reads and decodes a text file.
	 *
	 * @param limit if positive, reading stops once this many bytes have been read
	 */
	public static TextReadResult readText(final File file, final Charset charset, final int limit,
			final EnumSet<LineOption> options) {
		final var fileName = file.getAbsolutePath();
		final var result = new TextReadResult();
		result.exists = file.exists();
		if (!result.exists) {
			result.error = STRINGS[62] + fileName + STRINGS[27];
			return result;
		}
		final long length = file.length();
		if (length > Integer.MAX_VALUE) {
			result.error = STRINGS[43] + fileName + STRINGS[13];
			return result;
		}
		final int expected = (int) length;
		byte[] bytes = new byte[expected];
		result.lastModified = file.lastModified();
		int total = 0;
		final FileInputStream input;
		try {
			input = new FileInputStream(file);
		} catch (final FileNotFoundException e) {
			result.error = describeIoFailure(e, file, STRINGS[51]);
			return result;
		}
		try {
			final FileLock lock;
			try {
				lock = lockChannel(input.getChannel(), true, fileName);
			} catch (final IOException e) {
				result.error = STRINGS[14] + fileName + STRINGS[20] + ExceptionMessages.messageOf(e);
				return result;
			}
			int remaining = bytes.length;
			while (remaining > 0) {
				final int read;
				try {
					read = input.read(bytes, total, remaining);
				} catch (final IOException e) {
					result.error = describeReadFailure(e, file, STRINGS[71]);
					releaseLock(lock, fileName);
					return result;
				}
				if (read < 0) {
					break;
				}
				total += read;
				if (total < 0) {
					result.error = STRINGS[43] + fileName + STRINGS[18];
					releaseLock(lock, fileName);
					return result;
				}
				remaining -= read;
				if (remaining != 0) {
					continue;
				}
				if (limit > 0 && total >= limit) {
					break;
				}
				// the buffer is full but the file may have grown: enlarge the buffer
				remaining = (bytes.length + 10) / 2;
				if (remaining < 0 || bytes.length + remaining < 0) {
					remaining = Integer.MAX_VALUE - bytes.length;
				}
				final byte[] larger = new byte[bytes.length + remaining];
				System.arraycopy(bytes, 0, larger, 0, bytes.length);
				bytes = larger;
			}
			if (total < expected) {
				result.warning = STRINGS[76];
			} else if (total > expected) {
				result.warning = STRINGS[11];
			}
			releaseLock(lock, fileName);
		} finally {
			closeQuietly(input);
		}
		if (total % 2 == 1 && charset instanceof TwoByteCharset) {
			result.encodingError = true;
			result.error = STRINGS[46] + file.getAbsolutePath() + STRINGS[17] + charset.displayName() + STRINGS[9];
			return result;
		}
		final CharBuffer chars;
		try {
			final DecodeResult decoded = CharsetRegistry.decode(bytes, 0, total, charset);
			chars = decoded.chars();
			result.hasBom = decoded.hasBom();
			result.malformed = decoded.malformed();
		} catch (final EncodingException e) {
			result.encodingError = true;
			final var path = file.getAbsolutePath();
			final var charsetName = charset.displayName();
			final var error = ExceptionMessages.messageOf(e);
			result.error = STRINGS[57] + path + STRINGS[84] + charsetName + STRINGS[4] + error + STRINGS[77];
			return result;
		}
		result.chars = chars.array();
		result.length = chars.length();
		if (options.contains(LineOption.NEWLINES)) {
			result.length = FileNameUtils.normalizeNewlines(result.chars, result.length);
		}
		return result;
	}

	/**
	 * Reads the text behind a URL line by line.
	 */
	public static UrlReadResult readUrl(final URL url, final Charset charset) {
		final InputStream stream;
		try {
			stream = url.openStream();
		} catch (final IOException e) {
			return new UrlReadResult(describeUrlFailure(e, url), true);
		}
		final var reader = new BufferedReader(new InputStreamReader(stream, charset));
		final var builder = new StringBuilder();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
				builder.append('\n');
			}
		} catch (final IOException e) {
			return new UrlReadResult(describeUrlReadFailure(e, url), true);
		} finally {
			closeQuietly(reader);
		}
		return new UrlReadResult(builder.toString(), false);
	}

	/**
	 * Releases a lock, ignoring errors.
	 */
	public static void releaseLock(final FileLock lock, final String fileName) {
		if (lock == null) {
			return;
		}
		try {
			lock.release();
		} catch (final IOException e) {
		}
	}

	/**
	 * Returns true if both files are null or have the same canonical path.
	 */
	public static boolean sameCanonicalPath(final File file1, final File file2) {
		return (file1 == null) == (file2 == null)
				&& (file1 == null || getCanonicalOrNormalized(file1).equals(getCanonicalOrNormalized(file2)));
	}

	public static FileLock lockChannel(final FileChannel channel, final boolean shared, final String fileName)
			throws IOException {
		return lockChannel(channel, 0L, Long.MAX_VALUE, shared, fileName);
	}

	public static FileLock lockChannel(final FileChannel channel, final long position, final long size,
			final boolean shared, final String fileName) throws IOException {
		try {
			return tryLockWithRetry(channel, position, size, shared, fileName);
		} catch (final OverlappingFileLockException e) {
			final var stackTrace = StackTraces.format(new RuntimeException());
			final var error = ExceptionMessages.messageOf(e);
			final long now = System.currentTimeMillis();
			throw new RuntimeException(error + STRINGS[21] + fileName + STRINGS[60] + now + "\n" + stackTrace
					+ STRINGS[36]);
		}
	}

	/**
	 * Tries to lock the channel several times, waiting a few milliseconds in between.
	 * Returns null if locking is not supported.
	 */
	public static FileLock tryLockWithRetry(final FileChannel channel, final long position, final long size,
			final boolean shared, final String fileName) throws IOException {
		for (int i = 0; i < 4; i++) {
			final FileLock lock;
			try {
				lock = channel.tryLock(position, size, shared);
			} catch (final ClosedChannelException e) {
				throw e;
			} catch (final IOException e) {
				return null;
			} catch (final Error e) {
				if (e.getCause() instanceof IOException) {
					return null;
				}
				throw e;
			}
			if (lock != null) {
				return lock;
			}
			if (i == 1) {
				RetryDelay.sleep(10);
				continue;
			}
			if (i == 2) {
				RetryDelay.sleep(100);
			}
		}
		throw new IOException(STRINGS[47]);
	}
	
	/** 
	 * Transforms a URI to a file object if the URI has the file scheme, and null for other URI schemes.
	 * 
	 * @param uri the uri
	 * @return a file object or null
	 */
	public static File uriToFile(final URI uri) {
		if( !uri.getScheme().equals( STRINGS[66] ) ) {
			return null;
		}
		return new File(uri);
	}
	
	/**
	 * Returns a one-line description of a problem with a URI.
	 * @param e the exception to describe
	 * @param file the URI associated with the error
	 */
	public static String describeUriFailure(final Exception e, final URI file) {
		final var error = ExceptionMessages.messageOf(e);
		return STRINGS[67] + file + STRINGS[33] + error;
	}
	
	/**
	 * Returns a one-line description of a failure to open a URL.
	 * @param e the exception to describe
	 * @param file the URL associated with the error
	 */
	public static String describeUrlFailure(final Exception e, final URL file) {
		final var error = ExceptionMessages.messageOf(e);
		return STRINGS[22] + file + STRINGS[0] + error;
	}
	
	public static String describeUriReadFailure(final Exception e, final URI file) {
		final var error = ExceptionMessages.messageOf(e);
		return STRINGS[29] + file + STRINGS[0] + error;
	}

	/**
	 * Returns a one-line description of a failure to read a URL.
	 * @param e the exception to describe
	 * @param file the URL associated with the error
	 */
	public static String describeUrlReadFailure(final Exception e, final URL file) {
		final var error = ExceptionMessages.messageOf(e);
		return STRINGS[5] + file + STRINGS[0] + error;
	}

	public static String describeUriWriteFailure(final Exception e, final URI file) {
		final var error = ExceptionMessages.messageOf(e);
		return STRINGS[82] + file + STRINGS[0] + error;
	}

	/**
	 * Saves text content to a file with optional user confirmation dialogs.
	 *
	 * @param file the target file
	 * @param charset the character encoding for writing
	 * @param useBom if true, a byte-order mark is written at the beginning
	 * @param content the character buffer to write
	 * @param length the number of valid characters in the buffer
	 * @param promptExisting if true, asks for user confirmation when the file already exists
	 * @param showError if true, displays a dialog on write failure
	 * @param dialogParent the parent component for confirmation/error dialogs (may be null)
	 * @return true if the file was saved successfully, false on cancellation or error
	 */
	public static boolean saveWithPrompt(final File file, final Charset charset,
			final boolean useBom, final char[] content, final int length,
			final boolean promptExisting, final boolean showError,
			final Component dialogParent) {
		if (promptExisting && file.exists()
				&& !OptionDialog.confirmFile(dialogParent, file)) {
			return false;
		}
		EnumSet<SaveOption> writeMode = EnumSet.noneOf(SaveOption.class);
		if (useBom) {
			writeMode = EnumSet.of(SaveOption.BOM);
		}
		String error = writeText(file, charset, content, length, writeMode);
		if (error == null) {
			return true;
		}
		if (showError) {
			OptionDialog.showError(dialogParent, error);
		}
		return false;
	}

	/**
	 * Saves a string to a file using the specified encoding.
	 *
	 * @param file the target file
	 * @param charset the character encoding for writing
	 * @param useBom if true, a byte-order mark is written at the beginning
	 * @param content the string content to write
	 * @return an error description on failure, null on success
	 */
	public static String saveText(final File file, final Charset charset,
			final boolean useBom, final String content) {
		char[] chars = content.toCharArray();
		EnumSet<SaveOption> writeMode;
		if (useBom) {
			writeMode = EnumSet.of(SaveOption.BOM);
		} else {
			writeMode = EnumSet.noneOf(SaveOption.class);
		}
		return writeText(file, charset, chars, chars.length, writeMode);
	}

	/**
	 * Saves a string to a file, with optional existence prompt and error dialog.
	 *
	 * @param file the target file
	 * @param charset the character encoding for writing
	 * @param useBom if true, a byte-order mark is written at the beginning
	 * @param content the string content to write
	 * @param promptExisting if true, asks for user confirmation when the file already exists
	 * @param showError if true, displays a dialog on write failure
	 * @param dialogParent the parent component for confirmation/error dialogs
	 * @return true if the file was saved successfully, false otherwise
	 */
	public static boolean saveTextWithPrompt(final File file, final Charset charset,
			final boolean useBom, final String content,
			final boolean promptExisting, final boolean showError,
			final Component dialogParent) {
		char[] chars = content.toCharArray();
		return saveWithPrompt(file, charset, useBom, chars, chars.length,
				promptExisting, showError, dialogParent);
	}

	/**
	 * Writes a character buffer to a file with the given encoding and save options.
	 *
	 * @param file the target file
	 * @param charset the character encoding for writing
	 * @param data the character array containing data to write
	 * @param charCount the number of valid characters in the array
	 * @param saveOptions options controlling user feedback, verification, and BOM handling
	 * @return an error description on failure, null on success
	 */
	public static String writeText(final File file, final Charset charset,
			final char[] data, final int charCount, final EnumSet<SaveOption> saveOptions) {
		String error = null;
		normalizeFileName(file);
		final var userSave = saveOptions.contains(SaveOption.USER_SAVE);
		ByteBuffer content = null;
		try {
			content = CharsetRegistry.encode(data, 0, charCount, charset);
		} catch (final EncodingException e) {
			int offset = e.errorOffset();
			var encodingDetails = "";
			if (offset >= 0) {
				String prefix = FileNameUtils.excerpt(data, charCount, offset);
				encodingDetails += STRINGS[28] + prefix + "";
			}
			error = ExceptionMessages.messageOf(e);
			return STRINGS[6] + error + encodingDetails;
		}
		ByteBuffer bom = null;
		final var fileName = file.getAbsolutePath();
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(file);
		} catch (final FileNotFoundException e) {
			error = describeIoFailure(e, file, STRINGS[50]);
			return error;
		}
		try {
			FileLock lock = null;
			try {
				lock = lockChannel(output.getChannel(), false, fileName);
			} catch (final IOException e) {
				error = ExceptionMessages.messageOf(e);
				return STRINGS[41] + fileName + STRINGS[68] + error;
			}
			if (saveOptions.contains(SaveOption.BOM)) {
				final byte[] tmpBom = CharsetRegistry.bomBytes(charset);
				if (tmpBom != null) {
					bom = ByteBuffer.wrap(tmpBom);
				}
			}
			try {
				if (bom != null) {
					output.getChannel().write(bom);
				}
				output.getChannel().write(content);
				output.flush();
			} catch (final IOException e) {
				error = describeReadFailure(e, file, STRINGS[53]) + STRINGS[25];
				return error;
			} finally {
				releaseLock(lock, fileName);
			}
		} finally {
			closeQuietly(output);
		}
		if (!saveOptions.contains(SaveOption.CHECK)) {
			return null;
		}
		// check content
		if (bom != null) {
			bom.rewind();
		}
		content.rewind();
		error = compareContents(file, bom, content, saveOptions.contains(SaveOption.DETAIL_CHECK));
		if (error == null) {
			return null;
		}
		// output again
		try {
			output = new FileOutputStream(file);
		} catch (final FileNotFoundException e) {
			error = describeIoFailure(e, file, STRINGS[53]);
			return error;
		}
		try {
			if (bom != null) {
				bom.rewind();
			}
			content.rewind();
			FileLock lock = null;
			try {
				lock = lockChannel(output.getChannel(), false, fileName);
			} catch (final IOException e) {
				error = ExceptionMessages.messageOf(e);
				return STRINGS[16] + fileName + STRINGS[68] + error;
			}
			try {
				if (bom != null) {
					output.getChannel().write(bom);
				}
				output.getChannel().write(content);
				output.flush();
			} catch (final IOException e) {
				error = describeReadFailure(e, file, STRINGS[53]) + STRINGS[38]
						+ (userSave ? STRINGS[44] : "");
				return error;
			} finally {
				releaseLock(lock, fileName);
			}
		} finally {
			closeQuietly(output);
		}
		if (bom != null) {
			bom.rewind();
		}
		content.rewind();
		error = compareContents(file, bom, content, saveOptions.contains(SaveOption.DETAIL_CHECK));
		if (error == null) {
			return null;
		}
		return STRINGS[63] + error;
	}

	/**
	 * Writes a string to a file with the given encoding and save options.
	 *
	 * @param file the target file
	 * @param charset the character encoding for writing
	 * @param content the string content to write
	 * @param saveOptions options controlling user feedback, verification, and BOM handling
	 * @return an error description on failure, null on success
	 */
	public static String writeTextString(final File file, final Charset charset,
			final String content, final EnumSet<SaveOption> saveOptions) {
		final var charBuffer = content.toCharArray();
		return writeText(file, charset, charBuffer, charBuffer.length, saveOptions);
	}

	/**
	 * Shows a warning dialog about an I/O exception to the user.
	 *
	 * @param e the I/O exception to report
	 */
	private static void logIoError(final IOException e) {
		String message;
		String tmpPath = SystemInfo.getString(null);
		message = ExceptionMessages.messageOf(e);
		if (tmpPath != null) {
			tmpPath = " " + tmpPath + "";
		} else {
			tmpPath = "";
		}
		OptionDialog.showWarning(null, STRINGS[19] + message + STRINGS[69] + tmpPath);
	}

	/**
	 * For an existing file whose name ends with a blank, checks its path and
	 * returns a file with a cleaned path if the check fails.
	 */
	public static File normalizeTrailingSpace(final File file) {
		if (file == null) {
			return null;
		}
		if (file.getName().endsWith(" ") && file.exists()) {
			try {
				JavaUtils.checkPath(file);
			} catch (final InvalidPathException e) {
				final var path = file.getPath().replaceAll(STRINGS[55], "");
				return new File(path);
			}
		}
		return file;
	}
	
	/**
	 * Compares two files by their canonical paths and their classes.
	 *
	 * @param file1 the first file to compare
	 * @param file2 the second file to compare
	 * @return true if both references point to the same file
	 */
	public static boolean isSameFile(final File file1, final File file2) {
		if (file1 == null && file2 == null) {
			return true;
		}
		if (file1 == null ^ file2 == null) {
			return false;
		}
		if (!sameCanonicalPath(file1, file2)) {
			return false;
		}
		if (!file1.getClass().equals(file2.getClass())) {
			return false;
		}
		return true;
	}
	
	/**
	 * Compares two files by their absolute paths and their classes.
	 */
	public static boolean isSameAbsolutePath(final File f1, final File f2) {
		if (f1 == null && f2 == null) {
			return true;
		}
		if (f1 == null ^ f2 == null) {
			return false;
		}
		if (!f1.getAbsolutePath().equals(f2.getAbsolutePath())) {
			return false;
		}
		if (!f1.getClass().equals(f2.getClass())) {
			return false;
		}
		return true;
	}
	
	/**
	 * Normalizes the path elements of a file if the result still denotes the same file.
	 *
	 * @param file the file to normalize
	 * @return a file whose path has normalized path elements, or the original file object if not normalizable
	 */
	public static File normalizeFile(final File file) {
		try {
			final var path = file.toPath();
			final var normalizedPath = path.normalize();
			var normalized = normalizedPath.toFile();
			if (!sameCanonicalPath(normalized, file)) {
				normalized = file;
			}
			return normalized;
		} catch (final InvalidPathException e) {
			return file;
		}
	}

	/**
	 * Calls normalizePathString() on a file's absolute path.
	 */
	public static File normalizePath(final File file) {
		final var normalized = normalizePathString(file.getAbsolutePath());
		return new File(normalized);
	}

	/**
	 * Rebuilds a path string from its elements without accessing the file system.
	 * 
	 * @param path
	 *            an OS-dependent file name
	 * @return a simplified path string
	 */
	public static String normalizePathString(final String path) {
		var file = new File(path);
		final var elements = new ArrayList<String>();
		// Collect individual elements of the path, from the last element to the root.
		while (file != null) {
			final String name = file.getName();
			final File currentFile = file;
			file = file.getParentFile();
			if (file == null && name.isEmpty()) {
				// at the root directory itself
				var rootDir = currentFile.getPath();
				if (rootDir.endsWith(File.separator)) {
					rootDir = rootDir.substring(0, rootDir.length() - 1);
				}
				elements.add(rootDir);
			} else if (!name.isEmpty()) {
				elements.add(name);
			}
		}
		final int count = elements.size();
		final var finalElements = new ArrayList<String>(count);
		int sequentialDotDotCount = 0;
		for (int i = 0; i < count; i++) {
			final String curr = elements.get(i);
			if (curr.equals("")) {
				continue;
			}
			if (curr.equals(STRINGS[48])) {
				sequentialDotDotCount++;
				continue;
			}
			// each counted element cancels one following element, but never the root element
			if (sequentialDotDotCount > 0) {
				if (i < count - 1) {
					sequentialDotDotCount--;
					continue;
				}
			}
			finalElements.add(curr);
		}
		final var normalized = new StringBuilder();
		// the elements are stored in reverse order
		int index = finalElements.size() - 1;
		normalized.append(finalElements.get(index));
		for (index--; index >= 0; index--) {
			normalized.append(File.separatorChar).append(finalElements.get(index));
		}
		return normalized.toString();
	}

	/**
	 * Adds all files and directories in a directory recursively to a set. 
	 */
	public static void collectTree(final File directory, final Set<? super File> result) {
		result.add(directory);
		final var file = directory.listFiles();
		if (file == null) {
			return;
		}
		for (final File f : file) {
			if (!result.contains(f)) { // skip entries already collected
				collectTree(f, result);
			}
		}
	}

	private static char[] toChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x70;
		}
		return chars;
	}

	private static String decode(final int key, final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 7) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 42;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 77;
					break;
				case 4:
					mask = 84;
					break;
				case 5:
					mask = 85;
					break;
				default:
					mask = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
