/*
 * Provides a JDI Value with no real content, tied to an evaluation context only so it can report
 * its VM. All instances, including subclasses, are equal to one another and share the hash code 0,
 * so hash-based collections treat them as a single key. toString returns a fixed text decoded at
 * class load, and type returns null.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

public class PlaceholderValue implements Value, Sentinel {
    final EvalContext context;
    private static final String placeholderText = decodeString(63, toKeyChars(""));

    public PlaceholderValue(EvalContext evalContext) {
        this.context = evalContext;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality ignores the context, so two placeholders created for different contexts still
        // compare equal.
        return obj instanceof PlaceholderValue;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps the equals contract, since every placeholder equals every other.
        return 0;
    }

    @Override
    public String toString() {
        return placeholderText;
    }

    @Override
    public Type type() {
        return null;
    }

    @Override
    public VirtualMachine virtualMachine() {
        return this.context.vm;
    }

    /**
     * Copies the string into a fresh char array. A one-char value has its first char XORed with
     * 0x12, equal to the default key of 18.
     */
    private static char[] toKeyChars(String value) {
        char[] ca = value.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x12;
        }
        return ca;
    }

    // XORs each char with the seed and a key that repeats every 7 positions
    private static String decodeString(int seed, char[] ca) {
        for (int index = 0; index < ca.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 6;
                    break;
                case 4:
                    key = 30;
                    break;
                case 5:
                    key = 41;
                    break;
                default:
                    key = 18;
                    break;
            }
            // With seed 63, position 0 uses 63 ^ 23 = 40, and position 1 uses 63 ^ 19 = 44.
            ca[index] = (char) (ca[index] ^ (seed ^ key));
        }
        return new String(ca).intern();
    }
}
