/*
 * Holds an enabled flag, a count and a revision number; copy builds a separate instance that
 * carries all three values over.
 */
package unnamed;

class CopyableState {

    public CopyableState(boolean enabled, int count) {
        this.enabled = enabled;
        this.count = count;
    }

    public CopyableState copy() {
        var state = new CopyableState(enabled, count);
        state.revision = revision;
        return state;
    }

    public int revision = 1;
    public boolean enabled;
    public int count;

}
