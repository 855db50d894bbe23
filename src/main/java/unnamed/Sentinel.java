package unnamed;

/** Marks the value of a variable that is declared but not yet given a value. */
interface Sentinel {
}
