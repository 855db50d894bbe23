/*
 * Three-way class of an ASCII character in a lexer table.
 */
package unnamed;

/** Class of a single ASCII character in a lexer table: no token of its own, an operator, or a delimiter. */
enum CharKind {
    NONE, OPERATOR, DELIMITER
}
