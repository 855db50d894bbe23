package unnamed;

/** How a statement completed abruptly; statements that complete normally yield null instead. */
abstract class EvalResult {
}
