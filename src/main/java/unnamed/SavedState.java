/*
 * Plain holder of six scanner counters, with package-visible fields and no behaviour.
 */
package unnamed;

/** Read position and look-ahead of a scanner, to go back after a failed look-ahead. */
class SavedState {
    int currentChar;
    int nextChar;
    int position;
    int previousPosition;
    int nextPosition;
    int lineCount;
}
