/*
 * Implements JDI's LocalVariable for a method argument known only by its position, carrying an
 * index, a type, the owning method and the virtual machine. The stored index is one more than the
 * constructor argument. That index drives ordering, equality, hashing and the generated name, and
 * the name and type-name strings come from a table built in the static block.
 */
package unnamed;

import com.sun.jdi.LocalVariable;
import com.sun.jdi.Method;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.VirtualMachine;

public class ArgumentLocalVariable implements LocalVariable {

    private final int index;

    private final Type type;

    private final Method method;

    private final VirtualMachine vm;

    public ArgumentLocalVariable(int index, Type type, Method method, VirtualMachine vm) {
        // Shifts to one-based numbering: constructor index 0 is stored as 1, so name() yields
        // entry 0 followed by "1".
        this.index = index + 1;
        this.type = type;
        this.method = method;
        this.vm = vm;
    }

    @Override
    public int compareTo(LocalVariable variable) {
        // Argument variables compare by index. Any other LocalVariable makes this return -1, so
        // this one sorts first when it is the receiver.
        if (variable instanceof ArgumentLocalVariable) {
            ArgumentLocalVariable arg = (ArgumentLocalVariable) variable;
            return Integer.compare(index, arg.index);
        }
        return -1;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ArgumentLocalVariable))
            return false;
        ArgumentLocalVariable arg = (ArgumentLocalVariable) other;
        // Type and virtual machine are ignored, and hashCode uses only the index, which stays
        // consistent with this equality.
        return this.index == arg.index && this.method.equals(arg.method);
    }

    @Override
    public String genericSignature() {
        // No generic signature is kept.
        return null;
    }

    @Override
    public String signature() {
        return "";
    }

    @Override
    public String typeName() {
        return table[1];
    }

    @Override
    public int hashCode() {
        return this.index;
    }

    @Override
    public boolean isArgument() {
        return true;
    }

    @Override
    public boolean isVisible(StackFrame frame) {
        // Reported visible in every frame; no scope is tracked.
        return true;
    }

    @Override
    public String name() {
        return table[0] + this.index + "";
    }

    @Override
    public Type type() {
        return this.type;
    }

    @Override
    public VirtualMachine virtualMachine() {
        return this.vm;
    }

    private static final String[] table;

    static {
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int length = "".length();
        int bucketSize = 5;
        int position = -1;
        while (true) {
            position++;
            strings[count++] = decode(57, unmask(data.substring(position, position + bucketSize)));
            if ((position += bucketSize) >= length) {
                break;
            }
            bucketSize = data.charAt(position);
        }
        table = strings;
    }

    private static char[] unmask(String segment) {
        char[] buff = segment.toCharArray();
        if (buff.length < 2) {
            // The single character of a one-character segment is XORed with 0x16.
            buff[0] ^= 0x16;
        }
        return buff;
    }

    // XORs each character with the key and a position-dependent value
    private static String decode(int pad, char[] buff) {
        int idx = 0;
        while (buff.length > idx) {
            int mod = idx % 7;
            buff[idx] ^= pad ^ (mod == 0 ? 61 : mod == 1 ? 120 : mod == 2 ? 122 : mod == 3 ? 26 : mod == 4 ? 95 : mod == 5 ? 26 : 22);
            ++idx;
        }
        return new String(buff).intern();
    }
}
