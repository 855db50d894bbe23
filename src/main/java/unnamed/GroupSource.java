/*
 * A ValueSource, built with a symbol and a map-key flag, that returns the static Settings.group
 * when resolve is false and null otherwise.
 */
package unnamed;

class GroupSource extends ValueSource {

    GroupSource(String sym, boolean mapKey) {
        super(sym, mapKey);
    }

    @Override
    public String resolve(boolean resolve, Context2 context, Settings settings) {
        return !resolve ? Settings.group : null;
    }
}
