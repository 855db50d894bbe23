/*
 * Makes the supplied string serve as the command's tag by default.
 */
package unnamed;

/** Gives a text when it is needed; as a {@link Command} the text is what the window is known by. */
interface StringSupplier extends Command {
    String getString();

    @Override
    default String getTag() {
        return getString();
    }
}
