package unnamed;

/** Gives a text when it is needed. */
interface StringSupplier {
    String getString();
}
