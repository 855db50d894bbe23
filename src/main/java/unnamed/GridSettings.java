package unnamed;

import java.awt.Graphics;
import java.awt.Point;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GridSettings {

  private final int offsetX;
  private final int spacingX;
  private final int offsetY;
  private final int spacingY;
  private static final String[] strings;

  static {
    // two encoded segments, decoded with different keys
    String[] decoded = new String[8];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0005';
    int position = -1;
    outer:
    while (true) {
      int key = 98;
      position++;
      String chunk = data.substring(position, position + chunkLength);
      int segment = -1;
      while (true) {
        String value = decrypt(key, toXorChars(chunk));
        switch (segment) {
          case 0:
            decoded[count++] = value;
            if ((position += chunkLength) < dataLength) {
              chunkLength = data.charAt(position);
              break;
            }
            strings = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((position += chunkLength) < dataLength) {
              chunkLength = data.charAt(position);
              continue outer;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            break;
        }
        key = 121;
        position++;
        chunk = data.substring(position, position + chunkLength);
        segment = 0;
      }
    }
  }

  public GridSettings(Element xmlElement, int maximumSpacing) throws XmlParseException {
    int maximumOffset = maximumSpacing - 1;

    String[] keys = strings;
    int possibleOffsetX = XmlUtils.getIntegerOrZero(xmlElement, keys[7]).intValue();
    offsetX = Math.min(Math.max(-maximumOffset, possibleOffsetX), maximumOffset);
    spacingX = Math.min(Math.max(2, XmlUtils.getIntegerOrZero(xmlElement, keys[4]).intValue()), maximumSpacing);
    int possibleOffsetY = XmlUtils.getIntegerOrZero(xmlElement, keys[5]).intValue();
    offsetY = Math.min(Math.max(-maximumOffset, possibleOffsetY), maximumOffset);
    spacingY = Math.min(Math.max(2, XmlUtils.getIntegerOrZero(xmlElement, keys[1]).intValue()), maximumSpacing);
  }

  public GridSettings(int offsetX, int spacingX, int offsetY, int spacingY) {
    this.offsetX = offsetX;
    this.spacingX = spacingX;
    this.offsetY = offsetY;
    this.spacingY = spacingY;
  }

  public boolean equals(Object object) {
    if (!(object instanceof GridSettings)) return false;
    
    GridSettings that = (GridSettings) object;

    return this.spacingX == that.spacingX && this.spacingY == that.spacingY
            && this.offsetX == that.offsetX && this.offsetY == that.offsetY;
  }

  public int getOffsetX() {
    return offsetX;
  }

  public int getSpacingX() {
    return spacingX;
  }

  public int getOffsetY() {
    return offsetY;
  }

  public int getSpacingY() {
    return spacingY;
  }

  @Override
  public int hashCode() {
    return spacingX * 1317 + spacingY + offsetX * 25571 + offsetY * 1298303;
  }

  public void drawGrid(Graphics g, int width, int height) {
    for (int x = offsetX; x < width; x += spacingX)
      g.drawLine(x, 0, x, height);

    for (int y = offsetY; y < height; y += spacingY)
      g.drawLine(0, y, width, y);
  }

  public void saveToXml(Document document, Node parentNode) {
    String[] keys = strings;
    XmlUtils.addIntElement(document, parentNode, keys[0], offsetX);
    XmlUtils.addIntElement(document, parentNode, keys[2], spacingX);
    XmlUtils.addIntElement(document, parentNode, keys[6], offsetY);
    XmlUtils.addIntElement(document, parentNode, keys[3], spacingY);
  }

  // Moves the point to the nearest grid line in each direction.
  public void snapPoint(Point point, int offsetX, int offsetY) {
    int snapDistanceX = getSpacingX() / 2;
    int snapDistanceY = getSpacingY() / 2;

    offsetX += getOffsetX();
    offsetY += getOffsetY();

    int gridSpacingX = spacingX;
    int gridSpacingY = spacingY;

    point.x = point.x - snapDistanceX + gridSpacingX
            - ((point.x - snapDistanceX - offsetX) % gridSpacingX + gridSpacingX) % gridSpacingX;
    point.y = point.y - snapDistanceY + gridSpacingY
            - ((point.y - snapDistanceY - offsetY) % gridSpacingY + gridSpacingY) % gridSpacingY;
  }

  // Prepares an encoded string for decoding; a single character gets an extra XOR.
  private static char[] toXorChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x40;
    return chars;
  }

  // Reverses the XOR encoding of a stored string.
  private static String decrypt(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0: mask = 61; break;
        case 1: mask = 86; break;
        case 2: mask = 119; break;
        case 3: mask = 114; break;
        case 4: mask = 71; break;
        case 5: mask = 37; break;
        default: mask = 64; break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
