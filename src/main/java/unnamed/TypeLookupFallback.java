/*
 * A binary operation whose result type is fixed: resultType ignores both operand types and asks
 * the context to resolve a name that is built once, when the class loads. The constructor hands
 * the operands, operator, locator and false to TypedBinaryOperation and keeps the context for that
 * lookup.
 */
package unnamed;

import com.sun.jdi.Type;

/**
 * Binary operation whose result type is always the type resolved from
 * {@code resultTypeName}, whatever the operand types are.
 */
final class TypeLookupFallback extends TypedBinaryOperation {

    final EvalContext context;
    private static final String resultTypeName = unscrambleString(43,
            unscrambleChars(""));

    TypeLookupFallback(EvalContext context, CachedEvaluator left, CachedEvaluator right, String operator, Locator locator) {
        super(context, left, right, operator, locator, false);
        this.context = context;
    }

    @Override
    public Type resultType(Type leftType, Type rightType) {
        // The lookup runs on every call, so the returned type is whatever the context resolves the
        // name to at that moment.
        return this.context.lookupType(resultTypeName);
    }

    private static char[] unscrambleChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         // A one-char array first has its single char XORed with a fixed mask.
         chars[0] = (char)(chars[0] ^ 44);
      }

      return chars;
   }

    /**
     * Works on the array in place: the char at position i is XORed with key and with one of seven
     * masks picked by i mod 7, so the mask pattern repeats every seven chars. The result is
     * interned.
     */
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
            mask = 11;
            break;
         case 1:
            mask = 23;
            break;
         case 2:
            mask = 69;
            break;
         case 3:
            mask = 36;
            break;
         case 4:
            mask = 71;
            break;
         case 5:
            mask = 101;
            break;
         default:
            mask = 44;
         }

         buffer[count] = (char)(current ^ seed ^ mask);
         ++index;
      }
   }
}
