/*
 * Selects full or outline drawing; the editor's view and printing pass NORMAL.
 */
package flgl.graph;

/** How a graph item is drawn: in full, or only its outline (e.g. while it is dragged). */
public enum DrawingMode {
  NORMAL,
  OUTLINE
}
