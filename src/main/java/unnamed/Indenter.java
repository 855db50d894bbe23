package unnamed;

/** Automatic indentation of a language; the tree gives it no rule of its own. */
class Indenter {
}
