/*
 * Package-private mutable fields with no logic; any code in this package may fill or read them.
 */
package solsavo.viewer.gui;

import java.util.List;

import unnamed.ViewChoice;

/** What a tree viewer's update read for its choice box: the choices, whose type they are for, the one chosen. */
class TreeViewerState {
    List<? extends ViewChoice> choices;
    String typeKey;
    int selectedIndex;
}
