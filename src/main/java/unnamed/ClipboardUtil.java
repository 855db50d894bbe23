/*
 * Reads and writes a Clipboard with up to three tries when the clipboard throws
 * IllegalStateException, waiting 10 then 100 milliseconds between tries. When every try fails, it
 * can optionally show an error dialog through OptionDialog. extractText picks the first offered
 * flavor whose MIME type is a prefix of an accepted type and reads its text through
 * getReaderForFlavor and FileUtil. The static initializer fills stringTable once at class load,
 * and blockedClassNames and defaultMimeTypes are built from its entries, so every message and list
 * here depends on that table.
 */
package unnamed;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Reader;
import java.nio.BufferOverflowException;

public final class ClipboardUtil {

    private ClipboardUtil() {
    }

    /**
     * Class names checked by extractText for alien flavors when there is no Transferable; a match
     * makes it return an empty string instead of null.
     */
    private static final String[] blockedClassNames;
    /**
     * Accepted MIME types that extractText uses when its mimeTypes argument is null; built from
     * stringTable in the static block.
     */
    private static final String[] defaultMimeTypes;
    /**
     * Entries are picked by fixed index: error dialog texts for the clipboard methods, plus the
     * values of blockedClassNames and defaultMimeTypes.
     */
    private static final String[] stringTable;

    /**
     * Get the contents of the Clipboard, retrying after a delay
     * if the first try fails.
     *
     * @return The contents of the Clipboard, or null if they
     * could not be read.
     */
    public static Transferable getClipboardContents(Clipboard clipboard,
                                                    Object requestor,
                                                    boolean genErrorMessages,
                                                    Component parent) {
        // First of three attempts; only IllegalStateException leads to a retry, while
        // ClassCastException or IllegalArgumentException from this first call goes straight to its
        // dialog and a null result.
        try {
            return clipboard.getContents(requestor);
        } catch (IllegalStateException ise) {
            // Clipboard unavailable; delay and retry
            RetryDelay.sleep(10);

            try {
                return clipboard.getContents(requestor);
            } catch (IllegalStateException ise2) {
                RetryDelay.sleep(100); // longer delay before the last try
                try {
                    return clipboard.getContents(requestor);
                } catch (IllegalStateException ise3) {
                    // After the third failure the method falls through to return null; the dialog
                    // appears only when genErrorMessages is set.
                    try {
                        if (genErrorMessages) {
                            OptionDialog.showError(parent, stringTable[6]);
                        }
                    } catch (IllegalStateException uncaught) {
                        // An IllegalStateException raised while showing the dialog is passed to
                        // the caller unchanged.
                        throw unwrapState(uncaught);
                    }
                }
            }
        } catch (ClassCastException cce) {
            if (genErrorMessages) {
                // The message wraps a value read through SystemInfo between two stringTable
                // entries.
                String reader = SystemInfo.getString(stringTable[15]);
                OptionDialog.showError(parent, stringTable[10] + reader + stringTable[11]);
            }
        } catch (IllegalArgumentException iae) {
            if (genErrorMessages) {
                String data = SystemInfo.getString(stringTable[8]);
                OptionDialog.showError(parent, stringTable[4] + data + "");
            }
        }
        // Reached on every failure path, so callers must handle a null result.
        return null;
    }

    /**
     * Reusable way to extract text from a Transferable object.
     *
     * @param validFlavors The list of DataFlavors to check against.
     * @param mimeTypes    The accepted MIME type strings, or null
     *                     for the default ones.
     * @return The text, an empty string if only checking for text
     * and some was found, or null if none was found.
     */
    public static String extractText(DataFlavor[] validFlavors, String[] mimeTypes, Transferable transferable, boolean isAlien) {

        // If mimeTypes param is null, the default types are used
        String[] mimes = mimeTypes == null ? ClipboardUtil.defaultMimeTypes : mimeTypes;

        // Search what's on clipboard for accepted Flavor
        for (DataFlavor validFlavor : validFlavors) {
            // A flavor is accepted when some entry in mimes starts with its MIME type; for
            // example, flavor type "a/b" matches the entry "a/b;x=y" but not the entry "a".
            String flavor = validFlavor.getMimeType();

            int i = 0;
            while (i < mimes.length && !mimes[i].startsWith(flavor)) {
                i++;
            }
            // No accepted entry matched, so the next flavor is tried; if no flavor matches at all,
            // the method returns null.
            if (i == mimes.length) {
                continue;
            }

            // With isAlien and no Transferable, only the representation class of the first
            // matching flavor is checked: a name in blockedClassNames gives "" and anything else
            // gives null, and later flavors are not tried.
            if (isAlien && transferable == null) {
                String className = JavaUtils.getClassName(validFlavor.getRepresentationClass());
                for (String blocked : ClipboardUtil.blockedClassNames) {
                    if (blocked.equals(className)) {
                        return "";
                    }
                }
                return null;
            }

            // Found a matching flavor
            Reader reader = getReaderForFlavor(validFlavor, transferable);
            // Only the first matching flavor is read; a null reader ends the search with null
            // instead of trying later flavors.
            if (reader == null) {
                return null;
            }

            // For alien data the reader is opened only to confirm that text is available, then
            // closed, and "" is returned without reading.
            if (isAlien) {
                FileUtil.closeQuietly(reader);
                return "";
            }

            // The text is cut to the count that readAll stores in lengthRead[0], not to the length
            // of the returned array.
            int[] lengthRead = new int[1];
            char[] result = FileUtil.readAll(reader, lengthRead);

            FileUtil.closeQuietly(reader);

            return new String(result, 0, lengthRead[0]);
        }
        return null;
    }

    /**
     * Turns UnsupportedFlavorException, IllegalArgumentException and IOException from
     * getReaderForText into null, which extractText treats as no text.
     */
    public static Reader getReaderForFlavor(DataFlavor flavor, Transferable transferable) {
        try {
            return flavor.getReaderForText(transferable);
        } catch (UnsupportedFlavorException | IllegalArgumentException | IOException ufe) {
            return null;
        }
    }

    /**
     * Returns null instead of throwing when the data cannot be read or is not offered in the
     * requested flavor.
     */
    public static Object getTransferDataSafe(Transferable transferable, DataFlavor dataFlavor) {
        try {
            return transferable.getTransferData(dataFlavor);
        } catch (IOException | UnsupportedFlavorException ufe) {
            return null;
        }
    }

    /**
     * Uses the same three-try pattern as getClipboardContents, with 10 and 100 ms waits; after the
     * last failure the contents stay unset, and only the optional dialog reports it.
     */
    public static void setClipboardContents(Clipboard clipboard, Transferable contents, ClipboardOwner owner,
                                            boolean genErrorMessages, Component parent) {
        try {
            clipboard.setContents(contents, owner);
        } catch (IllegalStateException ise) {
            // Clipboard unavailable; delay and retry
            RetryDelay.sleep(10);
            try {
                clipboard.setContents(contents, owner);
            } catch (IllegalStateException ise2) {
                // Longer delay before the last try
                RetryDelay.sleep(100);
                try {
                    clipboard.setContents(contents, owner);
                } catch (IllegalStateException ise3) {
                    try {
                        if (genErrorMessages) {
                            OptionDialog.showError(parent, stringTable[12]);
                        }
                    } catch (IllegalStateException uncaught) {
                        throw unwrapState(uncaught);
                    }
                }
            }
        } catch (BufferOverflowException boe) {
            // A BufferOverflowException from the first setContents call shows a dialog even when
            // genErrorMessages is false.
            OptionDialog.showError(parent, stringTable[2]);
        }
    }

    // Returns the given exception unchanged.
    private static IllegalStateException unwrapState(IllegalStateException iex) {
        return iex;
    }



    static {
        // Decode the string table
        String tmp = "";
        // Builds stringTable by walking the source string in chunks; each chunk becomes one entry
        // through toXorChars and decodeString, and the char after a chunk gives the next chunk
        // length. The first pass uses key '|' and a starting length of 2, and the second uses key
        // 'd' and a starting length of 19.
        String LZWTable = tmp;
        String[] buildBytes = new String[16];
        int byteCount = 0;
        int byteSize = 2;
        int offset = LZWTable.length();
        int stringPointer;

        for (stringPointer = -1; ; ) {
            buildBytes[byteCount++] = decodeString('|', toXorChars(LZWTable.substring(++stringPointer, stringPointer + byteSize)));
            if ((stringPointer += byteSize) >= offset) {
                break;
            }
            byteSize = LZWTable.charAt(stringPointer);
        }

        LZWTable = "";
        offset = LZWTable.length();
        byteSize = 19;
        stringPointer = -1;
        do {
            buildBytes[byteCount++] = decodeString('d', toXorChars(LZWTable.substring(++stringPointer, stringPointer + byteSize)));
            if ((stringPointer += byteSize) >= offset) {
                break;
            }
            byteSize = LZWTable.charAt(stringPointer);
        } while (true);

        // Must be assigned before the two arrays below, which pick their values from stringTable
        // by index.
        stringTable = buildBytes;

        blockedClassNames = new String[]{stringTable[3], stringTable[13], stringTable[7], stringTable[1],
                stringTable[9], stringTable[14], stringTable[0]};

        // set default mime types
        defaultMimeTypes = new String[]{stringTable[5]};
    }

    /**
     * Only input of one char gets an extra XOR with 30; longer input is returned as its plain char
     * array.
     */
    private static char[] toXorChars(String tmp) {
        char[] result = tmp.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ (byte) 30);
        }
        return result;
    }

    /**
     * Each char is XORed with the key and with a salt chosen by its position modulo 7, so the salt
     * pattern repeats every seven chars; the result is interned.
     */
    private static String decodeString(int xor, char[] arr) {
        int length = arr.length;
        int idx = 0;
        while (length > idx && true) {

            char c = arr[idx];
            int salt = 0;
            switch (idx % 7) {
                case 0:
                    salt ^= 113;
                    break;
                case 1:
                    salt ^= 121;
                    break;
                case 2:
                    salt ^= 29;
                    break;
                case 3:
                    salt ^= 118;
                    break;
                case 4:
                    salt ^= 27;
                    break;
                case 5:
                    salt ^= 96;
                    break;
                default:
                    salt ^= 30;
                    break;
            }
            arr[idx] = (char) (c ^ (xor ^ salt));
            idx++;
        }

        return new String(arr).intern();
    }

}
