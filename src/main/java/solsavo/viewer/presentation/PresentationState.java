/*
 * Mutable view state: a count, expanded and visible flags, button entries, field data and index
 * items.
 */
package solsavo.viewer.presentation;

import java.util.List;

import solsavo.viewer.IndexItem;

class PresentationState
{
	PresentationState()
    {
    }

    int count;
    boolean expanded;
    ButtonMouse[] entries;
    List<BasicFieldData> fields;
    List<IndexItem> items;
    boolean visible;
}
