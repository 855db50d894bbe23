/*
 * Fixes the descriptor's third argument at 0; only the label, type and default content vary.
 */
package unnamed;

/** A field that FormDialog.addIcon shows as a button: type 0 a button showing the value, 1 a button that stays down. */
class IconDescriptor extends FieldDescriptor {
    IconDescriptor(String label, int type, String content) {
        super(label, type, 0, content);
    }
}
