/*
 * Immutable record of a first and last position, a total and a done flag, keyed by the id given to
 * BaseItem.
 */
package unnamed;

public class RangeEvent
  extends BaseItem {

  /**
   * Values are stored as given, and nothing checks that first, last and total agree.
   */
  public RangeEvent(String id, int first, int last, int total, boolean done) {
    super(id);
    this.first = first;
    this.last = last;
    this.total = total;
    this.done = done;
  }

  public int getFirst() {
    return first;
  }

  public int getLast() {
    return last;
  }

  public int getTotal() {
    return total;
  }

  public boolean isDone() {
    return done;
  }

  private final int first;
  private final int last;
  private final int total;
  private final boolean done;
}
