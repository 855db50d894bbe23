/*
 * A JDI Value with no type and no virtual machine, since type and virtualMachine both return null.
 * Its only content is a fixed text, decoded once when the class loads and returned by toString.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

class PlaceholderValue2 implements Value {
    
    /**
     * Decoded in the static initializer, so every toString call returns the same interned string.
     */
    private static final String text = decodeString(44, decodeChars(""));
    
    @Override
    public String toString() {
        return text;
    }

    @Override
    public Type type() {
        return null;
    }

    @Override
    public VirtualMachine virtualMachine() {
        return null;
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x2a;
        return chars;
    }
    private static String decodeString(int key, char[] chars) {
        // Each character is XORed in place with the key mixed with one of seven per-position
        // constants chosen by pos % 7.
        for (int pos = 0, count = chars.length; pos < count; ++pos)
            chars[pos] ^= key ^ (pos % 7 == 0 ? 0x2e : pos % 7 == 1 ? 0x58 : pos % 7 == 2 ? 0x48 : pos % 7 == 3 ? 0x2b : pos % 7 == 4 ? 0x44 : pos % 7 == 5 ? 0x21 : 0x2a); // xor-decrypt
        return new String(chars).intern();
    }
}
