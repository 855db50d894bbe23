package unnamed;

/** A formal parameter of a method or constructor, as a parser's listener receives it; nothing in the tree makes one. */
class ParameterEntry {
}
