package unnamed;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.presentation.GenericLinkedView;

import org.w3c.dom.Element;

/*
 * View configuration read from an XML element: name, description, size
 * and the structure types for each type entry.
 */
public class ViewConfig {

    private final String name;
    private final String description;
    private final int size;
    private final List<ViewType> types;

    public ViewConfig(Element node) throws XmlParseException {
        name = XmlUtils.getStringOrNull(node, strings[28]);
        description = XmlUtils.getStringOrNull(node, strings[13]);
        size = XmlUtils.getIntegerOrZero(node, strings[11]);
        types = new ArrayList<ViewType>();
        for (Element typeNode : XmlUtils.getChildElements(node, strings[20])) {
            ViewType type = new ViewType();
            type.name = XmlUtils.getStringOrNull(typeNode, strings[4]);
            type.structures = new ArrayList<>();
            for (Element structureNode : XmlUtils.getChildElements(typeNode, strings[31])) {
                String structureName = XmlUtils.getStringOrNull(structureNode, strings[34]);
                if (structureName.equals(strings[7])) {
                    type.structures.add(new GenericLinkedView.ListStructureType(
                            XmlUtils.getStringOrNull(structureNode, strings[0]),
                            XmlUtils.getStringOrNull(structureNode, strings[29]),
                            XmlUtils.getStringOrNull(structureNode, strings[2]),
                            "",
                            XmlUtils.getStringOrNull(structureNode, strings[35]),
                            "",
                            XmlUtils.getStringOrNull(structureNode, strings[26]),
                            null));
                } else if (structureName.equals(strings[14])) {
                    type.structures.add(new GenericLinkedView.BinaryTreeStructureType(
                            XmlUtils.getStringOrNull(structureNode, strings[5]),
                            XmlUtils.getStringOrNull(structureNode, strings[23]),
                            XmlUtils.getStringOrNull(structureNode, strings[3]),
                            XmlUtils.getStringOrNull(structureNode, strings[16]),
                            XmlUtils.getStringOrNull(structureNode, strings[27]),
                            XmlUtils.getStringOrNull(structureNode, strings[8]),
                            XmlUtils.getStringOrNull(structureNode, strings[21]),
                            XmlUtils.getStringOrNull(structureNode, strings[22]),
                            XmlUtils.getStringOrNull(structureNode, strings[18]),
                            XmlUtils.getStringOrNull(structureNode, strings[32]),
                            XmlUtils.getStringOrNull(structureNode, strings[1]),
                            null));
                } else if (structureName.equals(strings[30])) {
                    type.structures.add(new GenericLinkedView.ArrayStructureType(
                            XmlUtils.getStringOrNull(structureNode, strings[12]),
                            XmlUtils.getStringOrNull(structureNode, strings[6]),
                            XmlUtils.getStringOrNull(structureNode, strings[10]),
                            XmlUtils.getStringOrNull(structureNode, strings[17]),
                            "",
                            null));
                } else if (structureName.equals(strings[15])) {
                    type.structures.add(new GenericLinkedView.HashTableStructureType(
                            XmlUtils.getStringOrNull(structureNode, strings[19]),
                            XmlUtils.getStringOrNull(structureNode, strings[9]),
                            XmlUtils.getStringOrNull(structureNode, strings[24]),
                            XmlUtils.getStringOrNull(structureNode, strings[25]),
                            XmlUtils.getStringOrNull(structureNode, strings[16]),
                            XmlUtils.getStringOrNull(structureNode, strings[33]),
                            XmlUtils.getStringOrNull(structureNode, strings[22]),
                            null));
                }
                // other structure names are skipped
            }
            types.add(type);
        }
    }

    public int getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<ViewType> getTypes() {
        return types;
    }

    private static final String[] strings;

    // Restores the string table
    static {
        String[] decoded = new String[36];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u000e';
        int index = -1;
        outer: while (true) {
            int key = 126;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int pass = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunkLength = '\u0004';
                        index = -1;
                        break;
                }
                key = 66;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                pass = 0;
            }
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 106;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
