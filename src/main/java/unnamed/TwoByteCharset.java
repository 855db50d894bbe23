package unnamed;

/** Marks a charset in which every character takes two bytes, so a text in it has an even byte count. */
public interface TwoByteCharset {
}
