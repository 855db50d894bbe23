/*
 * A callback that receives the GridSettings once the user has entered them.
 */
package unnamed;

/** Gets the grid settings that the user entered. */
interface RangeListener {
    void onRange(GridSettings settings);
}
