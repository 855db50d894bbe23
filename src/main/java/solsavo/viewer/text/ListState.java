/*
 * Plain mutable record of one page: texts, modified flags and values of the shown rows from
 * firstIndex on, with the total item count and the index items.
 */
package solsavo.viewer.text;

import java.util.List;

import solsavo.viewer.IndexItem;
import solsavo.viewer.jgrdi.Value;

/** One page of a list viewer's items as read by one update. */
class ListState {
    int firstIndex;
    int pageSize;
    String[] items;
    boolean[] modified;
    Value[] values;
    int itemCount;
    List<IndexItem> indexes;
    List<List<IndexItem>> collatedIndexes;
}
