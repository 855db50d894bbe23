/*
 * Provides a tree node for a type whose behaviour depends on whether the inherited category field
 * is set. With a category, it defers to BaseNode for visiting and labels and reports the category
 * name. Without one, it declines visits and marks its creation descriptor as unbound, with a fixed
 * set of reference kinds. The display name is always one constant decoded at class load.
 */
package unnamed;

import solsavo.viewer.jgrdi.Type;

class TypeStructureView extends BaseNode {

    private JdiType2 type;
    final ScopeOwner scopeOwner;

    TypeStructureView(ScopeOwner scope, BaseNode parent, RawValue category, JdiType2 type) {
        super(scope, parent);
        scopeOwner = scope;
        // A null category selects the uncategorised paths below.
        this.category = category;
        this.type = type;
    }

    @Override
    public boolean acceptVisitor(JdiDebugContext context, Listener<Item> listener, boolean active, boolean top) {
        if (category != null) {
            return super.acceptVisitor(context, listener, active, top);
        }
        // Without a category the node never accepts a visit. A missing type also tells the
        // listener, if one was given, that the visit failed.
        if (type == null) {
            if (listener != null) {
                listener.notifyFailed();
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean hasCategory() {
        return category != null;
    }

    @Override
    public Descriptor describeCreation(JdiDebugContext context, boolean loadComplete, boolean reload, boolean rebuildView,
            AccessKind kind) {
        final Descriptor d = super.describeCreation(context, loadComplete, reload, rebuildView, kind);
        // The descriptor from BaseNode is extended in place. An uncategorised node is marked
        // unbound and given five reference kinds, and a categorised one gets its category name.
        if (category == null) {
            d.setUnbound(true);
            d.addKind(RefKind.CATEGORY_CREATE_INVOKE);
            d.addKind(RefKind.INVOKE);
            d.addKind(RefKind.CREATE);
            d.addKind(RefKind.CREATE_ARRAY);
            d.addKind(RefKind.TYPE_VIEW);
        }
        if (category != null) {
            d.setCategoryName(category.getValue());
        }
        return d;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getTypeName(JdiDebugContext context) {
        // Returns null when no type was given, instead of failing on the lookup.
        return type == null ? null : type.getName(context);
    }

    @Override
    public String getCategoryName() {
        return category.getValue();
    }

    @Override
    public String getDisplayName(JdiDebugContext context, JdiType2 node) {
        return fallbackName;
    }

    @Override
    public String getLabel() {
        return category == null ? null : super.getLabel();
    }

    /**
     * Decoded once at class load: each char is XORed with 34 ^ mask, with mask cycling through
     * seven values by position. For example, position 0 uses mask 5, giving an XOR of 39. For a
     * one-char input, toChars first flips its char.
     */
    private static final String fallbackName = decode(34, toChars(""));

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 94;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
