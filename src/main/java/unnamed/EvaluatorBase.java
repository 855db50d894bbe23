package unnamed;

/** A node of an evaluated expression or statement, with its place in the text. */
abstract class EvaluatorBase {
    private final Locator<?> locator;

    EvaluatorBase(Locator<?> locator) {
        this.locator = locator;
    }

    Locator<?> getLocator() {
        return locator;
    }
}
