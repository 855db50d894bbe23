/*
 * A value source whose resolve ignores its arguments and returns a fixed string, given either as
 * both key and value or separately.
 */
package unnamed;

class ConstantAction extends ValueSource {

    private final String value;

    ConstantAction(String value) {
        super(value);
        this.value = value;
    }

    ConstantAction(String key, String value) {
        super(key);
        this.value = value;
    }

    @Override
    public String resolve(boolean inAnd, Context2 context, Settings settings) {
        return value;
    }
}
