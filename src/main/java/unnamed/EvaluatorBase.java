/*
 * Common root of evaluator nodes; the constructor accepts a locator and keeps nothing of it.
 */
package unnamed;

/** A node of an evaluated expression or statement (its place in the text is not kept: nothing asks for it). */
abstract class EvaluatorBase {
    EvaluatorBase(Locator<?> locator) {
    }
}
