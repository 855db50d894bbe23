/*
 * A root tree item with a name, an id taken from IdSource, and a display text that joins the name,
 * a decoded separator and the id, while its label stays the bare name. The separator is decoded
 * once, at class load.
 */
package unnamed;

public final class SyntheticItem implements ItemParent {

    private final String name;
    private final String text;

    private  String key;

    private long id;

    public SyntheticItem(String name) {
        this.name = name;
        // Each instance takes the next id, so two items with the same name still differ in id and
        // text.
        this.id = IdSource.next();
        this.text = this.name + separator + this.id +
                "";
        this.key = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public ItemParent getParent() {
        // Always null, so this item is a tree root.
        return null;
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public String getLabel() {
        return key;
    }

    private static final String separator = decode(99, toXorChars(""));

    @Override
    public long getId() {
        return id;
    }

    private static char[] toXorChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x01;
        }
        return chars;
    }

    /**
     * XORs each char in place with seed and key(index), which repeats every seven chars, and then
     * interns the result.
     */
    private static String decode(final int seed, final char[] work) {
        for (int charIndex = 0; charIndex < work.length; charIndex++) {
            work[charIndex] ^= seed ^ key(charIndex);
        }
        return new String(work).intern();
    }

    private static int key(final int i) {
        switch (i % 7) {
            case 0:
                return 0x57;
            case 1:
                return 0x35;
            case 2:
                return 0x45;
            case 3:
                return 0x16;
            case 4:
                return 0x4c;
            case 5:
                return 0x20;
            default:
                return 0x01;
        }
    }
}
