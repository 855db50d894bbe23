package solsavo.viewer.presentation;

/** A group of presentation elements; IndexedKey tells groups apart by identity. */
final class PresentationGroup {
}
