/*
 * resolve turns a locator into a CachedEvaluator within an EvalContext, or throws
 * ResolveException.
 */
package unnamed;

/** Makes the node a name stands for. */
interface Resolver {
    CachedEvaluator resolve(Locator<?> locator, EvalContext context) throws ResolveException;
}
