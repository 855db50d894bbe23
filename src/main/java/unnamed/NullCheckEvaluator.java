package unnamed;

public final class NullCheckEvaluator extends BlockEvaluator {
    private final CachedEvaluator target;
    private final CachedEvaluator alternative;
    final EvalContext context;
    private static final String[] messages;

    NullCheckEvaluator(EvalContext context, CachedEvaluator target, CachedEvaluator alternative, Locator<?> locator) {
        super(context, null, locator);
        this.context = context;
        this.target = target;
        this.alternative = alternative;
    }

    @Override
    public EvalResult execute() throws EvalException, EvalAbortException {
        BooleanLiteral condition;
        try {
            condition = (BooleanLiteral) this.context.unbox(this.target.evaluate() );
            if (condition.value) {
                return null;
            } else if (this.alternative == null) {
                throw new EvalException(this.context, messages[0]);
            } else {
                EvalContext owner = this.context;
                String prefix = messages[1];
                String detail = owner.textOf(alternative.evaluate());
                throw new EvalException(owner, prefix + detail);
            }
        } catch (EvalException exception) {
        	throw wrapException(exception);
        }
    }
    private static EvalException wrapException(EvalException exception) {
        return exception;
    }
    private static char[] seedChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 55;
        }
        return chars;
    }

    private static String decrypt(int key, char[] input) {
        int length = input.length;
        char[] buffer = input;
        int salt = key;

        for(int index = 0; length > index; ++index) {
            char current = (char)(buffer[index]);
            int mask;
            switch(index % 7) {
            case 0:
                mask = 15;
                break;
            case 1:
                mask = 71;
                break;
            case 2:
                mask = 2;
                break;
            case 3:
                mask = 109;
                break;
            case 4:
                mask = 102;
                break;
            case 5:
                mask = 56;
                break;
            default:
                mask = 55;
            }

            buffer[index] = (char)(current ^ salt ^ mask);
        }

        return (new String(buffer)).intern();
    }

    static {
        // The packed string holds segments, each preceded by its length character
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u000f';
        int offset = -1;
        while(true) {
            offset++;
            decoded[count++] = decrypt(108,seedChars(packed.substring(offset, offset + segmentLength)));
            if( (offset += segmentLength) >= packedLength ) {
            	break;
            }
            segmentLength = packed.charAt(offset);
        }
        
        messages = decoded;
    }
}
