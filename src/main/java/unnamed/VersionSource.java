/*
 * A ValueSource that returns the static Settings.version when resolve is false and null when
 * resolve is true.
 */
package unnamed;

class VersionSource extends ValueSource {

    VersionSource(String symbol) {
        super(symbol);
    }

    @Override
    public String resolve(boolean resolve, Context2 context, Settings settings) {
        return !resolve ? Settings.version : null;
    }
}
