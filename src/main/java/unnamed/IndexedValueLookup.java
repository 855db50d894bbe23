package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Type;

import java.util.List;
import java.util.Map;

/**
 * Picks a start position from the value of a selector and runs the entries
 * from that position on until one of them yields a result.
 *
 * For enum selectors the position is looked up by the value itself, for
 * selectors whose type the context keys by name it is looked up by the
 * formatted value, and for all others by the unboxed value. When no key
 * matches, the fallback position is used.
 */
public final class IndexedValueLookup extends Evaluator2 {

    /** Evaluator of the selector value. */
    private final Evaluator qualifier;

    /** True when the selector type is an enum. */
    private final boolean qualifierIsEnum;

    /** True when start positions are looked up by the formatted selector value. */
    private final boolean qualifierIsPrimitive;

    /** Entries, run in order from the selected position. */
    private final List<? extends Evaluator2> values;

    /** Start positions keyed by selector value. */
    private final Map<EvalResult2, Integer> ordinalsByKey;

    /** Start positions keyed by the formatted selector value. */
    private final Map<String, Integer> ordinalsByName;

    /** Start position used when no key matches; may be null. */
    private final Integer fallbackIndex;

    final DebugContext2 context;
    private static final String exhaustedMessage = unscrambleString(36,
            unscrambleChars(""));

    IndexedValueLookup(DebugContext2 context, Evaluator qualifier, List values, Map ordinalsByKey, Map ordinalsByName, Integer fallbackIndex) {
        this.context = context;
        this.qualifier = qualifier;
        this.values = values;
        this.ordinalsByKey = ordinalsByKey;
        this.ordinalsByName = ordinalsByName;
        this.fallbackIndex = fallbackIndex;
        Type qualifierType = this.qualifier.getType();
        this.qualifierIsEnum = qualifierType instanceof ClassType && ((ClassType)qualifierType).isEnum();
        this.qualifierIsPrimitive = DebugContext2.isKeyedByName(qualifierType);
    }

    @Override
    public EvalResult execute() throws EvaluationException {
        EvalResult2 selector = this.qualifier.evaluateValue();
        if (this.qualifierIsEnum) {
            if (selector.toMirror() == null) {
                throw new EvaluationException(this.context, this.context.nullValueMessage());
            }
        } else if (!this.qualifierIsPrimitive) {
            selector = this.context.unbox(selector);
        }

        Integer index;
        if (this.qualifierIsPrimitive) {
            if (((ObjectValue)selector).reference == null) {
                throw new EvaluationException(this.context, this.context.nullValueMessage());
            }

            String name = selector.formatValue();
            index = this.ordinalsByName.get(name);
        } else {
            index = this.ordinalsByKey.get(selector);
        }

        if (index == null) {
            index = this.fallbackIndex;
        }

        if (index == null) {
            return null;
        }

        for(int position = index; position < this.values.size(); ++position) {
            if (this.context.cancellation.isRequested()) {
                throw new EvaluationException(this.context, exhaustedMessage);
            }

            EvalResult result = this.values.get(position).execute();
            if (result != null) {
                // A break without a label ends here; anything else is passed on.
                if (result instanceof BreakResult && ((BreakResult)result).getLabel() == null) {
                    return null;
                }
                return result;
            }
        }

        return null;
    }

    private static char[] unscrambleChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 35);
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
            mask = 41;
            break;
         case 1:
            mask = 99;
            break;
         case 2:
            mask = 58;
            break;
         case 3:
            mask = 8;
            break;
         case 4:
            mask = 72;
            break;
         case 5:
            mask = 20;
            break;
         default:
            mask = 35;
         }

         buffer[count] = (char)(current ^ seed ^ mask);
         ++index;
      }
   }
}
