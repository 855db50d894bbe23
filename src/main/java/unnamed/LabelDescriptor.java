/*
 * Describes a setting that is only a tick box, with its label as the text beside the box.
 */
package unnamed;

/** A setting that is only its tick (FormModel.isOptionEnabled); the form shows its label beside the box. */
class LabelDescriptor extends FieldDescriptor {
    LabelDescriptor(String label) {
        // Starts unticked, as "false", and has no size.
        super(label, 0, 0, "false");
    }
}
