package unnamed;

/**
 * Sets the target on the given context when applied.
 */
class SetTargetAction extends ValueSource {

    private final ProjectTarget target;

    SetTargetAction(String key, ProjectTarget target) {
        super(key);
        this.target = target;
    }

    @Override
    public String resolve(boolean inAnd, Context2 context, Settings settings) {
        context.target = target;
        return null;
    }
}
