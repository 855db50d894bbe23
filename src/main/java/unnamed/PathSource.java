/*
 * A ValueSource that returns the settings' path when resolve is false and null when it is true.
 */
package unnamed;

class PathSource extends ValueSource {

    PathSource(String sym) {
        super(sym);
    }

    @Override
    public String resolve(boolean resolve, Context2 context, Settings settings) {
        return !resolve ? settings.path : null;
    }
}
