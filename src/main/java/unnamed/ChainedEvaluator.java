/*
 * Runs a list of child evaluators in order and returns the first non-null result. It returns null
 * if every child yields null or if the list is null. With the scope flag set, it enters a scope on
 * the shared context before any child runs. It exits that scope in a finally block, so the exit
 * happens on a normal return and on an exception alike. Before each child it checks the context's
 * interruption flag, and a pending stop ends the chain with an EvaluationException.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class ChainedEvaluator extends Evaluator2 {
    /**
     * Stored as given and may be null; then evaluate only does the scope handling and returns
     * null.
     */
    private final List<? extends Evaluator2> children;
    private final boolean scoped;
    final DebugContext2 context;
    private static final String message = decrypt(26,seedChars(""));

    /**
     * The list reference is kept, not copied, so later changes to the caller's list affect
     * evaluation; elements are cast to Evaluator2 one at a time as they are reached.
     */
    public ChainedEvaluator(DebugContext2 context, List childList, boolean hasScope) {
        super();
        this.context = context;
        this.children = childList;
        this.scoped = hasScope;
    }

    @Override
    public EvalResult evaluate() throws EvaluationException {
        if( scoped) 
        { 
        	// enterScope sits outside the try on purpose. If it throws, the finally block never
        	// runs, so no exitScope happens for a scope that was never entered.
        	context.enterScope();  
        }
        try
        {
            if (children != null) {
            	Iterator iterator = this.children.iterator();

                while(true) {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    Evaluator2 child = (Evaluator2) iterator.next();
                    // The check runs before each child, not after. A stop requested while the last
                    // child runs therefore does not raise here.
                    if (this.context.interruption.isRequested()) {
                        throw new EvaluationException(this.context, message);
                    }

                    EvalResult result = child.evaluate();
                    // A non-null result skips the remaining children; the finally block still
                    // closes the scope.
                    if (result != null) {
                        return result;
                    }
                }

            }
        } catch (EvaluationException param) {
            // wrapException returns its argument, so the same exception object is rethrown.
            throw wrapException(param);
        } finally {
        	
            if( scoped )
            { 
            	context.exitScope(); 
            }

        }
		// Only reached when children is null, because the loop leaves solely by return or throw.
		return null;
    }
  private static EvaluationException wrapException(EvaluationException param) {
  	return param;
  }
  /**
   * Inputs shorter than two characters get their first character XORed with 24.
   */
  private static char[] seedChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
      	chars[0] ^= 24;
      }
      return chars;
  }
      /**
       * The same per-index XOR scheme as the other value classes, with this class's own seven
       * masks; it rewrites the array in place and interns the result.
       */
      private static String decrypt(int key,char[] input) {
      int length = input.length;
      char[] buffer = input;
      int salt =key ;

      for(int index = 0; length > index; ++index) {
          char current = (char)(buffer[index]);
          int mask;
          switch(index % 7) {
          case 0:
              mask = 44;
              break;
          case 1:
              mask = 38;
              break;
          case 2:
              mask = 126;
              break;
          case 3:
              mask = 19;
              break;
          case 4:
              mask = 95;
              break;
          case 5:
              mask = 90;
              break;
          default:
              mask = 24;
          }

          buffer[index] = (char)(current ^ salt ^ mask);
      }

      return (new String(buffer)).intern();
  }
}
