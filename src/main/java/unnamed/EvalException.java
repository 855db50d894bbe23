/*
 * Wraps a run-time failure whose message comes from the evaluation context's describe method;
 * ExpressionEvaluator.evaluate turns it into an ExceptionResult.
 */
package unnamed;

/** The evaluated code failed as Java would at run time (null value, division by zero ...). */
class EvalException extends Exception {
    EvalException(EvalContext context, String message) {
        super(context.describe(message));
    }
}
