/*
 * A checked exception with only a message, thrown for example when assigning to a declared
 * variable that is no longer in scope.
 */
package unnamed;

/** The evaluation cannot go on: cancelled, timed out, or the debugged VM refused an operation. */
class EvalAbortException extends Exception {
    EvalAbortException(String message) {
        super(message);
    }
}
