package unnamed;

/** A field of a settings form linked to the form's unit box (LabeledComboBox): it shows its length in the unit picked. */
interface Hyperlink {
    /** Shows the value in the unit of this index of FormModel.units. */
    void showUnit(int unit);
}
