package solsavo.viewer.presentation;

/** A field entry of a PresentationState. */
class BasicFieldData {
}
