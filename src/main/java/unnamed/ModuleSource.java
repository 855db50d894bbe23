/*
 * A ValueSource that returns the settings' module value when resolve is false and null when it is
 * true.
 */
package unnamed;

class ModuleSource extends ValueSource {

    ModuleSource(String sym) {
        super(sym);
    }

    @Override
    public String resolve(boolean resolve, Context2 context, Settings settings) {
        return !resolve ? settings.module : null;
    }
}
