package unnamed;

import java.util.Comparator;

/**
 * A comparator paired with the label that {@link #toString()} returns.
 */
class NamedComparator {
    private final String label;
    final Comparator<MemberInfo> comparator;

    NamedComparator(final String label,
                    final Comparator<MemberInfo> comparator) {
        this.label = label;
        this.comparator = comparator;
    }

    @Override
    public String toString() { return label; }
}
