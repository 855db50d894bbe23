/*
 * Receives a menu's new entries so that it can rebuild the menu.
 */
package unnamed;

/** Told the entries of a menu that changed, to build the menu anew. */
interface MenuEntriesListener {
    void constructMenu(MenuEntry[] entries);
}
