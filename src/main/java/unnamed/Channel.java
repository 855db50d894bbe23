/*
 * An immutable series description: a name and the scale CanvasPanel multiplies values by when
 * several series are shown.
 */
package unnamed;

/** A series of a chart: its name and the factor its values are multiplied with when several series show. */
class Channel {
    private final String name;
    private final double scale;

    Channel(String name, double scale) {
        this.name = name;
        this.scale = scale;
    }

    String getName() {
        return name;
    }

    double getScale() {
        return scale;
    }
}
