/*
 * Implements the ToolCreateData callbacks by handing each request to application services: option
 * dialogs, refreshing an open text window, opening or saving files, and keeping per-tool strings
 * as UTF-8 files in the cache directory. getData and storeData find the same file through
 * storageKey, so a value stored for a tool class and id is read back under that pair. Error text
 * for createTmpFile comes from the messages array, which the static initializer fills once.
 */
package unnamed;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import solsavo.tool.ToolCreateData;

public class ToolCreateDataImpl implements ToolCreateData {

	/**
	 * The file name is the class name from JavaUtils.getClassName followed by the id reduced
	 * modulo 731. For example, ids 4 and 735 both map to suffix 4 and share one file. Java's %
	 * keeps the sign, so id -3 gives suffix -3.
	 */
	private static String storageKey(Class<?> toolClass, int stringId) {
		stringId %= 731;
		return JavaUtils.getClassName(toolClass) + stringId;
	}

	/**
	 * Does nothing unless a text window for the file is open, in which case that window reloads.
	 */
	@Override
	public void autoCSD(File file) {
		TextFileWindow window = TextFileWindow.find(file);
		if (window != null) {
			window.refresh();
		}
	}

	/**
	 * Each of the three failure points shows a message and returns null, so callers must check for
	 * null. On success the text is written in the given charset to a new file in the default temp
	 * directory.
	 */
	@Override
	public File createTmpFile(Component owner, String prefix, String suffix, String text, Charset charset, String actionName) {

		File tmpFile;
		try {
			tmpFile = File.createTempFile(prefix, suffix);
		} catch (IOException ex) {
			String message = actionName + messages[0];
			String eMessage = ExceptionMessages.messageOf(ex);
			String details = messages[1] + eMessage;
			showMessage(owner, message, details);
			return null;
		}
		OutputStreamWriter writer;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(tmpFile), charset);
		} catch (FileNotFoundException ex) {
			String title = actionName + messages[2];
			String message = messages[6] + tmpFile.getAbsolutePath() + messages[4] + ExceptionMessages.messageOf(ex);
			showMessage(owner, title, message);
			return null;
		}
		try {
			BufferedWriter bufferedWriter = new BufferedWriter(writer);
			try {
				bufferedWriter.write(text);
				// The finally blocks still run after this return: the buffered writer is closed
				// first, then the underlying writer.
				return tmpFile;
			} catch (IOException ex) {
				String message = actionName + messages[2];
				String path = tmpFile.getAbsolutePath();
				String eMessage = ExceptionMessages.messageOf(ex);
				String detail = messages[5] + path + messages[3] + eMessage;
				showMessage(owner, message, detail);
				return null;
			} finally {
				FileUtil.closeQuietly(bufferedWriter);
			}
		} finally {
			FileUtil.closeQuietly(writer);
		}
	}

	@Override
	public void editFile(File file) {
		ActionRouter.getInstance().openFile(file, ActionRouter.getInstance(), true, false, true, false, false);
	}

	/**
	 * Returns null when there is no cache directory or nothing could be read. Otherwise only the
	 * first getLength chars are used, because the buffer may be longer than the content.
	 */
	@Override
	public String getData(Class<?> toolClass, int stringId) {
		File cacheDir = AppDirectories.getCacheDir();
		if (cacheDir == null) {
			return null;
		}
		File file = new File(cacheDir, storageKey(toolClass, stringId));
		TextReadResult contents = FileUtil.readText(file, StandardCharsets.UTF_8);
		char[] data = contents.getChars();
		if (data == null) {
			return null;
		}
		int length = contents.getLength();
		return new String(data, 0, length);
	}

	@Override
	public void guiChanged() {
		ActionRouter.getInstance().refresh();
	}

	@Override
	public void openURL(URL url) throws IOException {
		AnnouncementActions.openLink(url.toString());
	}

	@Override
	public void parentChanged(File file) {
		FileEvents.parentChanged(file);
	}

	@Override
	public void showError(Component parent, String title, String message) {
		OptionDialog.showErrorWithTitle(parent, null, title, message);
	}

	@Override
	public void showMessage(Component parent, String title, String message) {
		OptionDialog.showInformationTitled(parent, title, message);
	}

	@Override
	public String showQuestion(Component parent, String title, String message, String yes, String no) {
		// askQuestion takes the message before the title. The result is the label of the option
		// that was chosen.
		return OptionDialog.askQuestion(parent, message, title, yes, no).getOptionLabel();
	}

	/**
	 * Skips silently when there is no cache directory. A null data argument fails at toCharArray.
	 */
	@Override
	public void storeData(Class<?> toolClass, int stringId, String data) {
		File cacheDir = AppDirectories.getCacheDir();
		if (cacheDir == null) {
			return;
		}
		File file = new File(cacheDir, storageKey(toolClass, stringId));
		char[] chars = data.toCharArray();
		FileUtil.saveWithPrompt(file, StandardCharsets.UTF_8, false, chars, chars.length, false, false, null);
	}

	@Override
	public String writeFile(File file, Charset charset, boolean newline, String data) {
		return FileUtil.saveText(file, charset, newline, data);
	}

	/**
	 * Seven entries, filled in order by the static initializer; every index from 0 to 6 is used in
	 * createTmpFile's dialog text.
	 */
	private static final String[] messages;

	private static char[] toXorChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 5;
		}
		return chars;
	}

	/**
	 * Each char is XOR-ed with a table value chosen by its position modulo 7, combined with the
	 * block key. The result is interned.
	 */
	private static String decodeString(int key, char[] chars) {
		for (int ii = 0, jj = chars.length; ii < jj; ++ii) {
			int key1;
			switch (ii % 7) {
			case 0:
				key1 = 116;
				break;
			case 1:
				key1 = 110;
				break;
			case 2:
				key1 = 49;
				break;
			case 3:
				key1 = 75;
				break;
			case 4:
				key1 = 39;
				break;
			case 5:
				key1 = 43;
				break;
			default:
				key1 = 5;
				break;
			}
			key1 ^= key;
			chars[ii] = (char)(key1 ^ chars[ii]);
		}
		return new String(chars).intern();
	}

	static {
		// Decodes two blocks of length-prefixed parts, each block with its own key.
		final String[] m = new String[7];
		int count = 0;
		int key = 115;
		String encoded = "";
		int len = encoded.length();
		char size = '\r';
		boolean lastBlock = false;
		// ii starts at -1 so that ++ii lands on 0 for the first part and, later, steps past each
		// length char that ii += size points at.
		for (int ii = -1;;) {
			String part = encoded.substring(++ii, ii + size);
			m[count++] = decodeString(key, toXorChars(part));
			if ((ii += size) < len) {
				size = encoded.charAt(ii);
				continue;
			}
			if (lastBlock) {
				break;
			}
			lastBlock = true;
			key = 40;
			encoded = "";
			len = encoded.length();
			size = '\u0019';
			ii = -1;
		}
		messages = m;
	}
}
