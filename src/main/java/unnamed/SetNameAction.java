/*
 * Resolving stores the fixed name into the context, replacing any earlier name, and yields null.
 */
package unnamed;

class SetNameAction extends ValueSource {

    private final String name;

    SetNameAction(String key, String name) {
        super(key);
        this.name = name;
    }

    @Override
    public String resolve(boolean inAnd, Context2 context, Settings settings) {
        context.name = name;
        return null;
    }
}
