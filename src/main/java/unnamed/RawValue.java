package unnamed;

/** A value of the debugged program as the object tree holds it. */
public interface RawValue {
    /** The value as text. */
    String getValue();
}
