/*
 * Has one method, so an implementation can be a lambda or a method reference.
 */
package unnamed;

/** An entry of a choice list, shown by its display name. */
public interface Displayable {
    String getDisplayName();
}
