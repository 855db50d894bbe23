package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextLog
  extends BaseItem
  implements MessageSource {

  public TextLog(String id, List<String> tags, String title, Source owner) {
    super(id);
    this.tags = new ArrayList<String>(tags);
    this.owner = owner;
    this.title = title;
    this.timestamp = System.currentTimeMillis();
  }

  public Source getOwner() {
    return owner;
  }

  public List<String> getTags() {
    return Collections.unmodifiableList(tags);
  }

  public String getTitle() {
    return title;
  }

  /**
   * The creation time of this log.
   */
  public long getTimestamp() {
    return timestamp;
  }

  /**
   * Access the list of all text segments.
   */
  public List<Segment> getEntries() {
    return Collections.unmodifiableList(entries);
  }

  /**
   * Indicates if this log could not contain all of the data.
   */
  public boolean isTruncated() {
    return length > maxLength;
  }

  /**
   * Sets the maximum amount of text kept per log.
   */
  public static void setMaxLength(int length) {
    maxLength = length;
  }

  @Override
  public void print(String string) {
    // ignore
  }

  @Override
  public void printStyled(String string, Attributes attributes) {
    if (length > maxLength) {
      return; // too big
    }
    if (length + string.length() > maxLength) {
      string = string.substring(0, maxLength - length);
      length++; // pushes the length past the limit so the log reads as truncated
    }

    length += string.length();
    entries.add(new Segment(string, attributes));
  }

  private final Source owner;
  private final List<String> tags;
  private final String title;
  private final long timestamp;
  private final List<Segment> entries = new ArrayList<Segment>();
  private int length;
  private static int maxLength = 1000000;

}
