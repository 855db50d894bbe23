package unnamed;

/** A formal parameter of a method or constructor: its type and its name. */
class ParameterEntry {
    final ArrayTypeName type;
    final Token name;

    ParameterEntry(ArrayTypeName type, Token name) {
        this.type = type;
        this.name = name;
    }
}
