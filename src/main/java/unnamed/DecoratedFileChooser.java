/*
 * Customizes a Swing file chooser. Files that Project.isEligible accepts get a suffix added to
 * their shown name, and icons come from FileIconProvider using the chooser's icon style. A rescan
 * first clears ChooserCache and, for basic UIs, the model's file cache. The suffix and the caller
 * method names checked in getName come from a static three-entry table that the class initializer
 * fills.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.Icon;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

public class DecoratedFileChooser extends BaseFileChooser {

	public DecoratedFileChooser(Component parent, String title, EnumSet<ChooserOption> optionsOverride,
			String customApproveButtonText, String description, char mnemonic, String tip, String dialogTitle,
			boolean multiSelection, File defaultSelected) {
		super(parent, null, title, optionsOverride, customApproveButtonText, description, mnemonic, tip, dialogTitle,
				multiSelection, defaultSelected);
	}

	public DecoratedFileChooser(DialogType type, Component parent, String title, File defaultSelected) {
		super(type, parent, title, defaultSelected);
	}

	public DecoratedFileChooser(DialogType type, Component parent, String title, EnumSet<ChooserOption> optionsOverride,
			File defaultSelected) {
		super(type, parent, title, optionsOverride, null, defaultSelected);
	}

	public DecoratedFileChooser(DialogType type, Component parent, String title,
			EnumSet<ChooserOption> optionsOverride, String approveButtonText, File defaultSelected) {
		super(type, parent, title, optionsOverride, approveButtonText, defaultSelected);
	}

	@Override
	public String getName(File f) {
		// Files that Project.isEligible rejects keep the superclass name. All others get
		// strings[1] appended, unless the file is the selected one and the stack check finds
		// strings[0] as the caller.
		String name = super.getName(f);
		if (!Project.isEligible(f)) {
			return name;
		} else if (f == getSelectedFile()) {
			// The selected file keeps its plain name when asked for by a particular caller.
			StackTraceElement[] sta = Thread.currentThread().getStackTrace();
			if (sta.length > 1) {
				int j = 2;
				// If frame 0's method name differs from strings[2], the frame checked moves from
				// index 2 to index 1.
				if (sta[0] != null && !sta[0].getMethodName().equals(strings[2])) {
					j--;
				}
				// Guards against a stack too short for the chosen index.
				if (sta.length > j) {
					if (sta[j] != null && sta[j].getMethodName().equals(strings[0])) {
						return name;
					}
				}
			}
		}
		return name + strings[1];
	}

	@Override
	public Icon getIcon(File f) {
		// A null file gets no icon and is never passed to the provider.
		if (f == null) {
			return null;
		} else {
			return FileIconProvider.iconFor(f, getIconStyle());
		}
	}

	/**
	 * Falls back in order: the current filter, then the accept-all filter, then
	 * FileKindFilter.ofKind(-1).
	 */
	public FileFilter getEffectiveFileFilter() {
		FileFilter filter = getFileFilter();
		if (filter != null) {
			return filter;
		}
		filter = getAcceptAllFileFilter();
		if (filter != null) {
			return filter;
		}
		return FileKindFilter.ofKind(-1);
	}

	@Override
	public void rescanCurrentDirectory() {
		// Both caches are emptied before the superclass rescans, so the rescan does not read
		// entries from before it.
		ChooserCache.clear();
		FileChooserUI fcUI = getUI();
		if (fcUI instanceof BasicFileChooserUI) {
			((BasicFileChooserUI) fcUI).getModel().validateFileCache();
		}
		super.rescanCurrentDirectory();
	}

	@Override
	protected List<String> getFilterExtensions(FileFilter fileFilter) {
		if (!(fileFilter instanceof FileKindFilter)) {
			return super.getFilterExtensions(fileFilter);
		}
		List<String> extensions = new ArrayList<>();
		for (Object o : ((FileKindFilter) fileFilter).getExtensions()) {
			// Concatenation turns each extension into a String; a null entry becomes "null".
			extensions.add(o + "");
		}
		// The first extension is repeated at the end, so [a, b] becomes [a, b, a]. An empty list
		// stays empty.
		if (!extensions.isEmpty()) {
			extensions.add(extensions.get(0));
		}
		return extensions;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x66;
		}
		return chars;
	}

	// Decodes one entry of the encoded string table.
	private static String decode(int key, char[] chars) {
		// Each char is XORed with the key combined with a mask chosen by its position modulo 7.
		// The result is interned.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 101;
				break;
			case 1:
				mask = 62;
				break;
			case 2:
				mask = 86;
				break;
			case 3:
				mask = 126;
				break;
			case 4:
				mask = 100;
				break;
			case 5:
				mask = 96;
				break;
			default:
				mask = 102;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	/**
	 * Index 1 is the name suffix; indexes 0 and 2 are compared with stack frame method names in
	 * getName.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\f';
		int pos = -1;
		// Each chunk starts one past pos, and its length is the char read just before it. The loop
		// stops once pos reaches the encoded length.
		while (true) {
			pos++;
			String plain = decode(98, toChars(encoded.substring(pos, pos + chunkLength)));
			decoded[count++] = plain;
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(pos);
		}
		strings = decoded;
	}

}
