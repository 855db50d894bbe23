/*
 * A plain holder that is filled field by field after a pass; each field is null until it is set.
 */
package unnamed;

import java.util.List;
import java.util.Set;

/**
 * What one pass of the disassembler collected: the listing, the offsets of
 * instructions that use a given constant-pool index, and the offsets of the
 * instructions carrying the marker flag (the returns).
 */
final class DisassemblyResult {
    String text;
    Set<Integer> targets;
    List<Integer> offsets;
}
