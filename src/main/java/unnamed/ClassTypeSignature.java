/*
 * A plain holder; both fields stay null until the code that parses a signature sets them.
 */
package unnamed;

import java.util.List;

/**
 * A class type in a generic class signature (the superclass or one interface):
 * its qualified name and the rendered text of its type arguments.
 */
class ClassTypeSignature {
    String name;
    List<String> typeArguments;
}
