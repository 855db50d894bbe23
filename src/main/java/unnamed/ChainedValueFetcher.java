package unnamed;

/**
 * Executes a loop: an optional initializer, then the body, an optional
 * update step and an optional condition that is checked either before or
 * after each pass. Break and continue results coming from the body end or
 * continue this loop when they are meant for it and are passed on otherwise.
 */
public final class ChainedValueFetcher extends Evaluator2 {

    /** Loop condition; may be null. */
    private final Evaluator qualifier;

    /** Loop body. */
    private final Evaluator2 primary;

    /** Whether the condition is checked before the body rather than after it. */
    private final boolean qualified;

    /** Initializer run once before the loop; may be null. */
    private final Evaluator2 first;

    /** Update step run after each pass of the body; may be null. */
    private final Evaluator2 second;

    /** Whether the loop runs in a scope of its own on the context. */
    private final boolean cleanup;

    /** Label of this loop, matched against the labels of continue results. */
    String expectedName;

    final DebugContext2 context;
    private static final String exhaustedMessage = unscrambleString(24,
            unscrambleChars(""));

    ChainedValueFetcher(DebugContext2 context, Evaluator qualifier, Evaluator2 primary, boolean qualified, Evaluator2 first, Evaluator2 second, boolean cleanup) {
        this.context = context;
        this.qualifier = qualifier;
        this.primary = primary;
        this.qualified = qualified;
        this.first = first;
        this.second = second;
        this.cleanup = cleanup;
    }

    /**
     * Runs the loop and returns the result that ended it, or null when it
     * ended normally or through a break meant for it.
     */
    @Override
    public EvalResult execute() throws EvaluationException {
        if (this.cleanup) {
            this.context.enterScope();
        }

        try {
            if (this.first != null) {
                EvalResult initResult = this.first.execute();
                if (initResult != null) {
                    return initResult;
                }
            }

            while (true) {
                if (this.context.cancellation.isRequested()) {
                    throw new EvaluationException(this.context, exhaustedMessage);
                }

                if (this.qualified && this.qualifier != null && !((BooleanValue) this.context.unbox(this.qualifier.evaluateValue())).value) {
                    return null;
                }

                EvalResult bodyResult = this.primary.execute();
                if (bodyResult != null) {
                    // A break without a label ends this loop; a labelled one is passed on.
                    if (bodyResult instanceof BreakResult) {
                        if (((BreakResult) bodyResult).getLabel() == null) {
                            return null;
                        }
                        return bodyResult;
                    }

                    if (!(bodyResult instanceof ContinueResult)) {
                        return bodyResult;
                    }

                    // A continue meant for another loop is passed on.
                    String label = ((ContinueResult) bodyResult).getLabel();
                    if (label != null && !label.equals(this.expectedName)) {
                        return bodyResult;
                    }
                }

                if (this.second != null) {
                    EvalResult updateResult = this.second.execute();
                    if (updateResult != null) {
                        return updateResult;
                    }
                }

                if (!this.qualified && this.qualifier != null && !((BooleanValue) this.context.unbox(this.qualifier.evaluateValue())).value) {
                    return null;
                }
            }
        } finally {
            if (this.cleanup) {
                this.context.exitScope();
            }
        }
    }

    private static char[] unscrambleChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 96);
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
            mask = 12;
            break;
         case 1:
            mask = 4;
            break;
         case 2:
            mask = 38;
            break;
         case 3:
            mask = 108;
            break;
         case 4:
            mask = 126;
            break;
         case 5:
            mask = 33;
            break;
         default:
            mask = 96;
         }

         buffer[count] = (char)(current ^ seed ^ mask);
         ++index;
      }
   }
}
