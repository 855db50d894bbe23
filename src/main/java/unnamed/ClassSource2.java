/*
 * A ValueSource that returns the settings' className when resolve is false and null when it is
 * true.
 */
package unnamed;

class ClassSource2 extends ValueSource {

    ClassSource2(String sym) {
        super(sym);
    }

    @Override
    public String resolve(boolean resolve, Context2 context, Settings settings) {
        return !resolve ? settings.className : null;
    }
}
