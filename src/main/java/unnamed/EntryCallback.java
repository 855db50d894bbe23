/*
 * Lets a list's owner supply the entries currently selected in it.
 */
package unnamed;

import java.util.List;

/** Gives the entries selected in a list of archive entries. */
interface EntryCallback<T> {

    List<T> getSelectedEntries();
}
