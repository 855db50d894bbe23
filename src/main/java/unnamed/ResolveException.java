/*
 * A checked exception that carries only a message; Resolver.resolve throws it.
 */
package unnamed;

/** The text cannot be made into nodes: a syntax error or a name that is not known. */
class ResolveException extends Exception {
    ResolveException(String message) {
        super(message);
    }
}
