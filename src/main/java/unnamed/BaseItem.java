/*
 * Holds a single id, fixed at construction, for items that are told apart by it.
 */
package unnamed;

/** Something identified by an id, such as a log or an event of a log. */
public class BaseItem {
    /** The id given at creation. */
    public final String id;

    public BaseItem(String id) {
        this.id = id;
    }
}
