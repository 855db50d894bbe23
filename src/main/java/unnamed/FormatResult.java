/*
 * A plain public holder with no logic of its own; CodeFormatter fills the fields and readers use
 * them directly.
 */
package unnamed;

/** Diagram text made by {@link CodeFormatter}: characters with their attributes, start offset and flags of each line. */
public class FormatResult {
    public char[] text;
    public char[] attributes;
    public int length;
    public int[] lineOffsets;
    public byte[] lineFlags;
}
