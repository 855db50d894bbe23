/*
 * A ValueSource that returns the settings' user value when resolve is false and null when it is
 * true.
 */
package unnamed;

class UserSource extends ValueSource {

    UserSource(String symbol) {
        super(symbol);
    }

    @Override
    public String resolve(boolean resolve, Context2 context, Settings settings) {
        return !resolve ? settings.user : null;
    }
}
