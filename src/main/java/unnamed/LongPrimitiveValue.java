package unnamed;

import com.sun.jdi.Value;

/**
 * Holds a {@code long} value and converts it to the other numeric kinds.
 *
 * Conversion to narrower types (byte, short, char) truncates the bits as
 * Java does, e.g. a long value of 256 converted to a byte becomes 0.
 */
public class LongPrimitiveValue extends NumberMirror {

    long value;
    final DebugContext2 context;
    private static final String typeName = unscrambleString(102,
            unscrambleChars(""));

    public LongPrimitiveValue(DebugContext2 context, long value) {
        super(context, context.lookupType(typeName));
        this.context = context;
        this.value = value;
    }

    @Override
    public ByteValue asByte() {
        return new ByteValue(this.context, (byte)this.value);
    }

    @Override
    public CharValue asChar() {
        return new CharValue(this.context, (char)this.value);
    }

    @Override
    public DoubleValue asDouble() {
        return new DoubleValue(this.context, this.value);
    }

    @Override
    public FloatValue asFloat() {
        return new FloatValue(this.context, this.value);
    }

    @Override
    public IntValue asInt() {
        return new IntValue(this.context, (int)this.value);
    }

    @Override
    public LongPrimitiveValue asLong() {
        return this;
    }

    @Override
    public ShortValue asShort() {
        return new ShortValue(this.context, (short)this.value);
    }

    @Override
    public String getSignature() {
        return "";
    }

    @Override
    public Value toMirror() {
        return this.context.vm.mirrorOf(this.value);
    }

    /**
     * Apply a unary operator to this long value.
     * For minus ('-'), the value is arithmetically negated.
     * For bitwise NOT ('~'), all 64 bits are complemented.
     * Any other character is silently ignored.
     */
    @Override
    public void applySign(char sign) {
        if(sign == 45) {
            this.value = -this.value;
        } else if(sign == 126) {
            this.value = ~this.value;
        }

    }

    @Override
    public String formatValue() {
        return Long.valueOf(this.value).toString();
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    private static char[] unscrambleChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 37);
      }

      return chars;
   }

    private static String unscrambleString(int key, char[] chars) {
      int length = chars.length;
      char[] buffer = chars;
      int seed = key;
      int index = 0;

      while(true) {
         int count = length;
         char[] bufferCopy = buffer;
         int seedCopy = seed;
         length = count;
         if(count <= index) {
            return (new String(buffer)).intern();
         }

         buffer = buffer;
         seed = seed;
         count = index;
         char current = buffer[index];
         byte mask = -1;
         switch(index % 7) {
         case 0:
            mask = 70;
            break;
         case 1:
            mask = 87;
            break;
         case 2:
            mask = 30;
            break;
         case 3:
            mask = 28;
            break;
         case 4:
            mask = 37;
            break;
         case 5:
            mask = 13;
            break;
         default:
            mask = 37;
         }

         buffer[count] = (char)(current ^ seed ^ mask);
         ++index;
      }
   }
}
