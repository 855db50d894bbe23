package unnamed;

/** A part of a form that a field of the form is attached to. */
interface AttachedPart {
}
