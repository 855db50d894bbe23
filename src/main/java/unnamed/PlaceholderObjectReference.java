/*
 * Stands in for an object reference in the debugged VM while reporting no state. Queries return
 * zero, false, null or an empty collection, and the mutators do nothing. The one real behavior is
 * invokeMethod, which answers a single method, matched by name and signature against two strings
 * decoded at class load. For that method it mirrors this object's toString text into the VM as a
 * string; referenceType casts the inherited type().
 */
package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;

import java.util.Collections;
import java.util.List;
import java.util.Map;

class PlaceholderObjectReference extends PlaceholderValue implements ObjectReference {
    final EvalContext context;
    private static final String[] methodSignature;

    static {
        // the packed string holds length-prefixed parts, the first one 8 chars long
        String[] parts = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\b';
        // Starts at -1 because the loop increments offset before each read. The first part
        // therefore begins at index 0, and each later part skips over its one-char length prefix.
        int offset = -1;
        while (true) {
            offset++;
            String part = decodeString(113, toKeyChars(packed.substring(offset, offset + partLength)));
            parts[count++] = part;
            // After moving past a part, reaching the end stops the loop; otherwise the char at
            // offset gives the next part's length. For a 14-char string with an 8-char first part,
            // charAt(8) = 5 makes part two chars 9 to 13, and offset then reaches 14.
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        methodSignature = parts;
    }

    PlaceholderObjectReference(EvalContext evalContext) {
        super(evalContext);
        this.context = evalContext;
    }

    @Override
    public void disableCollection() {
    }

    @Override
    public void enableCollection() {
    }

    @Override
    public int entryCount() {
        return 0;
    }

    @Override
    public Value getValue(Field field) {
        return null;
    }

    @Override
    public Map<Field, Value> getValues(List<? extends Field> list) {
        return Collections.emptyMap();
    }

    @Override
    public Value invokeMethod(ThreadReference threadReference, Method method, List<? extends Value> list, int options) {
        try {
            // Both name and signature must match. Any other method gets null without touching the
            // VM.
            if (!ArrayLengthHelper.nameOf(method).equals(methodSignature[0]) || !ArrayLengthHelper.signatureOf(method).equals(methodSignature[1])) {
                return null;
            }
        } catch (UnsupportedOperationException e) {
            // passThrough returns its argument unchanged, so this rethrows the same exception from
            // the name or signature lookup.
            throw passThrough(e);
        }
        // On a match, the result is a JDI string mirror of toString() created in the context's VM.
        // Here an UnsupportedOperationException from mirrorOf becomes a null result instead of
        // propagating.
        try {
            return this.context.vm.mirrorOf(toString());
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    @Override
    public boolean isCollected() {
        return false;
    }

    @Override
    public ThreadReference owningThread() {
        return null;
    }

    @Override
    public ReferenceType referenceType() {
        // The cast is applied to whatever type() returns; a non-ReferenceType value would throw
        // ClassCastException.
        return (ReferenceType) type();
    }

    @Override
    public List<ObjectReference> referringObjects(long maxReferrers) {
        return Collections.emptyList();
    }

    @Override
    public void setValue(Field field, Value value) {
    }

    @Override
    public long uniqueID() {
        return 0L;
    }

    @Override
    public List<ThreadReference> waitingThreads() {
        return Collections.emptyList();
    }

    private static UnsupportedOperationException passThrough(UnsupportedOperationException unsupportedOperationException) {
        return unsupportedOperationException;
    }

    /**
     * Copies the string into a fresh char array. A one-char value has its first char XORed with
     * 0x3d, equal to the default key of 61.
     */
    private static char[] toKeyChars(String value) {
        char[] ca = value.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x3d;
        }
        return ca;
    }

    // XORs each char with the seed and a key that repeats every 7 positions
    private static String decodeString(int seed, char[] ca) {
        for (int index = 0; index < ca.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 122;
                    break;
                case 4:
                    key = 113;
                    break;
                case 5:
                    key = 35;
                    break;
                default:
                    key = 61;
                    break;
            }
            // With seed 113, position 0 uses 113 ^ 99 = 18, and position 1 uses 113 ^ 76 = 61.
            ca[index] = (char) (ca[index] ^ (seed ^ key));
        }
        return new String(ca).intern();
    }
}
