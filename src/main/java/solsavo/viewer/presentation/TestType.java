/*
 * Kinds of comparison a TestAndIndex can carry; equality is the only one.
 */
package solsavo.viewer.presentation;

/** How a test of TestTables compares: EQ, by equality. */
enum TestType {
    EQ
}
