/*
 * A ValueSource that returns Settings.host() when resolve is false and null when resolve is true.
 */
package unnamed;

class HostSource extends ValueSource {

    HostSource(String sym) {
        super(sym);
    }

    @Override
    public String resolve(boolean resolve, Context2 context, Settings settings) {
        return !resolve ? Settings.host() : null;
    }
}
