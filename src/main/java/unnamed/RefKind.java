/*
 * Each constant names one capability or menu item of a node in the variables tree. The constants
 * carry no data; their meaning lies in the code that tests for them.
 */
package unnamed;

/** What can be done with a node of the variables tree, and which menu items it gets. */
public enum RefKind {
    /** The node shows a value. */
    VALUE_VIEW,
    /** The node shows a type (its static members). */
    TYPE_VIEW,
    CATEGORY_WATCHABLE,
    CATEGORY_ARRAY,
    /** The node has a number of elements that the user may choose. */
    CATEGORY_ARBITRARY_SIZE,
    /** The array node shows a part of its elements and can be moved through them. */
    SCROLL_ARRAY,
    CATEGORY_CREATE_INVOKE,
    INVOKE,
    CREATE,
    CREATE_ARRAY,
    CHANGE_VALUE,
    /** The node has a name (an expression reaching it). */
    NAMED,
    /** The node has a value text that can be copied. */
    VALUE_STRING,
    WATCH_MODIFICATION,
    WATCH_ACCESS,
    WATCH_ALL_MODIFICATION,
    WATCH_ALL_ACCESS
}
