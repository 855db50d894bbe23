package unnamed;

/** A piece of text of a log and how it is shown. */
public record Segment(String text, Attributes attributes) {
}
