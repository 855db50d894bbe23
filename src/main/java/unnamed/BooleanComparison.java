package unnamed;

public final class BooleanComparison extends BinaryOperation {

    final DebugContext2 context;

    private static final String[] operatorNames = decodeStringArray();

    BooleanComparison(DebugContext2 context, Evaluator left, Evaluator right, String operator, EvalContext2 evalContext) {
        super(left, right, operator, evalContext, false);
        this.context = context;
        setType(context.findType(operatorNames[1]));
    }

    @Override
    public EvalResult2 evaluate() throws EvaluationException {
        BooleanValue val1 = (BooleanValue) context.resolveValue(left.evaluateValue());
        evaluateRight:
        {
            checkSecondOperator:
            {
                if (!operator.equals(operatorNames[0])) break checkSecondOperator;
                if (val1.value) break evaluateRight;
                return new BooleanValue(context, false);
            }
            if (!operator.equals(operatorNames[2])) break evaluateRight;
            if (!val1.value) break evaluateRight;
            return new BooleanValue(context, true);
        }
        BooleanValue val2 = (BooleanValue) context.resolveValue(right.evaluateValue());
        return new BooleanValue(context, val2.value);
    }

    private static String[] decodeStringArray() {
        String[] result = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0002';
        int pos = -1;
        while (true) {
            int key = 84;
            pos++;
            char[] xorChars = toXorChars(packed.substring(pos, pos + partLength));
            String decoded = decodeString(key, xorChars);
            result[count++] = decoded;
            if ((pos += partLength) >= length) break;
            partLength = packed.charAt(pos);
        }
        return result;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            chars[first] = (char) (chars[first] ^ 0x4D);
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int index = 0;
        while (length > index) {
            length = buffer.length;
            int current = buffer[index];
            int decoded = current ^ (key ^ switch (index % 7) {
                case 0 -> 48;
                case 1 -> 60;
                case 2 -> 8;
                case 3 -> 47;
                case 4 -> 15;
                case 5 -> 4;
                default -> 77;
            });
            buffer[index] = (char) decoded;
            ++index;
        }
        return new String(chars).intern();
    }
}
