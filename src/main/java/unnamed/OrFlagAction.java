/*
 * Resolving ORs this action's flag bits into the context's flags, keeping other bits, and yields
 * null.
 */
package unnamed;

class OrFlagAction extends ValueSource {

    private final int flag;

    OrFlagAction(String key, int flag) {
        super(key);
        this.flag = flag;
    }

    @Override
    public String resolve(boolean inAnd, Context2 context, Settings settings) {
        context.flags |= flag;
        return null;
    }

}
