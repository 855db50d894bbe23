package unnamed;

/**
 * Boolean binary operation with short-circuit evaluation.
 *
 * For one operator a false left operand gives false, for the other a true
 * left operand gives true, in both cases without evaluating the right
 * operand. Otherwise the result is the value of the right operand.
 */
final class PrimitiveBooleanSelector extends BinaryOperation {

    final EvalContext context;
    private static final String[] typeNames;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0002';
        int start = -1;

        while (true) {
            ++start;
            String part = unscrambleString(10, unscrambleChars(packed.substring(start, start + partLength)));
            decoded[count++] = part;
            if ((start += partLength) >= length) {
                break;
            }

            partLength = packed.charAt(start);
        }

        typeNames = decoded;
    }

    PrimitiveBooleanSelector(EvalContext context, CachedEvaluator left, CachedEvaluator right, String operator, Locator locator) {
        super(left, right, operator, locator, false);
        this.context = context;
        this.setType(context.lookupType(typeNames[2]));
    }

    @Override
    public Expression compute() throws EvalException, EvalAbortException {
        BooleanLiteral leftValue = (BooleanLiteral)this.context.unbox(this.left.evaluate());

        if(this.operator.equals(typeNames[1])) {
            if (!leftValue.value) {
                return new BooleanLiteral(this.context, false);
            }
        } else if(this.operator.equals(typeNames[0])) {
            if (leftValue.value) {
                return new BooleanLiteral(this.context, true);
            }
        }

        BooleanLiteral rightValue = (BooleanLiteral)this.context.unbox(this.right.evaluate());
        return new BooleanLiteral(this.context, rightValue.value);
    }

    private static char[] unscrambleChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 92);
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
            mask = 79;
            break;
         case 1:
            mask = 98;
            break;
         case 2:
            mask = 13;
            break;
         case 3:
            mask = 77;
            break;
         case 4:
            mask = 102;
            break;
         case 5:
            mask = 57;
            break;
         default:
            mask = 92;
         }

         buffer[count] = (char)(current ^ seed ^ mask);
         ++index;
      }
   }
}
