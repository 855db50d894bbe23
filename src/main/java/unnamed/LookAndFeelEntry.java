/*
 * Pairs a name for display with a look-and-feel class name; toString returns the name for the list
 * it is shown in.
 */
package unnamed;

/** A look and feel offered by {@link StartupWizard}. */
final class LookAndFeelEntry {
    final String name;
    final String className;

    LookAndFeelEntry(String name, String className) {
        this.name = name;
        this.className = className;
    }

    @Override
    public String toString() {
        return name;
    }
}
