/*
 * Assigns a value to a local variable in the debuggee's current stack frame through JDI. If the
 * variable's type is not loaded yet, it loads that class by name and retries once on a newly
 * fetched frame. JDI failures are rethrown as InternalError with a message from a static table.
 * Any other runtime exception becomes an EvalAbortException. The static initializer builds the
 * four-entry table from two packed sources that are decoded with different keys.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.StackFrame;
import com.sun.jdi.VMCannotBeModifiedException;
import com.sun.jdi.Value;

class LocalVariableSetter2 extends ValueSetter {
    private final LocalVariable variable;
    private static final String[] messages;
    final EvalContext context;

    LocalVariableSetter2(EvalContext context, LocalVariable variable) {
        this.context = context;
        this.variable = variable;
    }

    @Override
    public void set(Value value) throws EvalException, EvalAbortException {
        // The frame is fetched from the context for each call instead of being stored in a field.
        StackFrame frame = this.context.frameSource.getStackFrame();

        try {
            try {
                frame.setValue(this.variable, value);
            } catch (ClassNotLoadedException notLoaded) {
                // load the variable's type, then retry once
                this.context.loadClass(ArrayLengthHelper.typeNameOf(this.variable));
                // The retry asks for the stack frame again instead of reusing frame.
                this.context.frameSource.getStackFrame().setValue(this.variable, value);
            }

        } catch (IllegalArgumentException e) {
            throw new InternalError(messages[2]);
        } catch (InvalidTypeException e) {
            throw new InternalError(messages[1]);
        } catch (ClassNotLoadedException e) {
            throw new InternalError(messages[0]);
        } catch (VMCannotBeModifiedException e) {
            throw new InternalError(messages[3]);
        } catch (RuntimeException e) {
            throw new EvalAbortException(ExceptionMessages.messageOf(e));
        }
    }

    // builds the message table from its encoded form
    static {
        // The table is filled in two stages: stage -1 decodes chunks of the first packed source
        // with key 12, and stage 0 decodes chunks of the second source with key 78. Slots are
        // filled in order across both stages.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int length = packed.length();
        // This is the numeric char value 2, not the digit character, so the first chunk is two
        // characters long.
        char chunkLength = 2;
        int pos = -1;

        outer:
        while(true) {
            int key = 12;
            ++pos;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;

            while(true) {
                String text = decryptString(key, prepareKey(chunk));
                switch(stage) {
                    case 0:
                        // Second-stage chunk: when more input remains, breaking out of the switch
                        // reaches the code that reads the next chunk with key 78; at the end the
                        // table is published and both loops exit.
                        decoded[count++] = text;
                        pos += chunkLength;
                        if (pos < length) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }

                        messages = decoded;
                        break outer;
                    default:
                        // First-stage chunk: continue outer restarts with key 12 at the next
                        // length character.
                        decoded[count++] = text;
                        pos += chunkLength;
                        if (pos < length) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }

                        // The first source is used up, so the state is reset to the second source;
                        // the code after the switch then switches to key 78 and stage 0.
                        packed = "";
                        length = packed.length();
                        chunkLength = 2;
                        pos = -1;
                        break;
                }

                key = 78;
                ++pos;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * A single-character input is XORed with 33; longer inputs are returned as an unchanged copy.
     */
    private static char[] prepareKey(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 33;
        }

        return chars;
    }

    /**
     * Uses the same XOR scheme as the other setters, with this class's own seven-value mask cycle.
     */
    private static String decryptString(int key, char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 33;
            }

            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
