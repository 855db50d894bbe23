/*
 * Extends the lexer's per-line state with the stack of open string templates. Two line states are
 * equal only if the stacks match entry by entry, which lets the lexer tell when a line's state is
 * unchanged.
 */
package unnamed;

import java.util.Stack;

/** Line state of a lexer that also carries the open string templates. */
class NestedTokenResult extends IndentInfo {
    final Stack<CopyableState> states;

    NestedTokenResult(int state, Stack<CopyableState> states) {
        super(state);
        this.states = states;
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }
        Stack<CopyableState> others = ((NestedTokenResult) other).states;
        if (others.size() != this.states.size()) {
            return false;
        }
        // Entries are compared from the stack's bottom up on enabled, count and revision only.
        for (int i = 0; i < this.states.size(); i++) {
            CopyableState a = this.states.get(i);
            CopyableState b = others.get(i);
            if (a.enabled != b.enabled || a.count != b.count || a.revision != b.revision) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only the stack size enters the hash, which keeps it consistent with equals because equal
        // stacks have equal sizes.
        return super.hashCode() * 31 + this.states.size();
    }
}
