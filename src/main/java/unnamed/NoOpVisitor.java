/*
 * Visits every node of a type tree without collecting anything.
 */
package unnamed;

/** Walks a whole checked tree and collects nothing: only the checks made on the walk count. */
final class NoOpVisitor implements TypeTree.Visitor {
    @Override
    public boolean visit(TypeTree node) {
        return true;
    }
}
