package unnamed;

import java.awt.Component;

/**
 * Passes a label, its choices and an owner component on to a
 * {@link ProjectContext} when applied.
 */
class ChoiceAction implements ChoiceCallback {
    private final String label;
    private final String[] choices;
    private final boolean multiple;
    private final Component owner;

    ChoiceAction(String label, String[] choices, boolean multiple,
                 Component owner) {
        this.label = label;
        this.choices = choices;
        this.multiple = multiple;
        this.owner = owner;
    }

    @Override
    public void apply(ProjectContext ctx) {
        ctx.showChoice(label, choices, multiple,
                InvokeDialog.errorReporter, owner);
    }

    @Override
    public void cancel() {}
}
