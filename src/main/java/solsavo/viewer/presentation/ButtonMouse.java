package solsavo.viewer.presentation;

/** An entry of a PresentationState. */
class ButtonMouse {
}
