/*
 * Holds non-negative integers in a growable BitSet and walks them in ascending order through one
 * shared cursor, so only one enumeration can run at a time; first() must come before next(), and
 * next() stays at -1 once the end is reached.
 */
package flgl.graph;

import java.util.BitSet;

/**
 * A set of non-negative integers with an enumeration cursor:
 * <tt>first()</tt> starts it, <tt>next()</tt> continues it; both give -1 past the end.
 */
public class IntSet {
  private final BitSet bits;
  private int cursor = -1;

  public IntSet() {
    bits = new BitSet();
  }

  /**
   * The copy gets its own bits but starts with a fresh cursor of -1.
   */
  public IntSet(IntSet other) {
    bits = (BitSet) other.bits.clone();
  }

  public void includeElement(int element) {
    bits.set(element);
  }

  public void removeElement(int element) {
    bits.clear(element);
  }

  public boolean isElement(int element) {
    return element >= 0 && bits.get(element);
  }

  public int first() {
    cursor = bits.nextSetBit(0);
    return cursor;
  }

  public int next() {
    if (cursor >= 0) {
      cursor = bits.nextSetBit(cursor + 1);
    }
    return cursor;
  }

  /** The smallest element greater than <tt>element</tt>, or -1. */
  public int searchNext(int element) {
    return bits.nextSetBit(element + 1);
  }

  public int numberOfElements() {
    return bits.cardinality();
  }
}
