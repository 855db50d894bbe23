/*
 * A base class that carries a symbol's name and a map-key flag. Subclasses implement resolve,
 * which either returns the symbol's value or applies an action to the context it is given.
 */
package unnamed;

/**
 * A symbol of the settings language: it stands for a value taken from the settings or the main window,
 * or it is an action that changes the context it is applied in.
 */
abstract class ValueSource {
    /** The symbol's name as written in the settings. */
    final String symbol;
    /** Whether the symbol is a key of a map entry rather than a plain value. */
    final boolean mapKey;

    /**
     * A plain value symbol: mapKey is false.
     */
    ValueSource(String symbol) {
        this(symbol, false);
    }

    ValueSource(String symbol, boolean mapKey) {
        this.symbol = symbol;
        this.mapKey = mapKey;
    }

    /**
     * Gives the symbol's value, or applies its action to the context.
     *
     * @param resolve true while only the symbols that must be resolved later are collected
     * @return the value, or null if the symbol stands for none
     */
    public abstract String resolve(boolean resolve, Context2 context, Settings settings);
}
