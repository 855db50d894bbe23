package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Helper methods for building, parsing and reading XML documents and nodes.
 */
public final class XmlUtils
{
    private XmlUtils()
    {
    }

    /**
     * The namespace URI used for XML location attributes.
     */
    public static String getNamespaceUri()
    {
        return namespaceUri;
    }

    /**
     * Parses an XML file from a path. If a problem occurs, the return value will
     * be null and an error message will be placed into errorMessage[0] instead.
     */
    public static Node parseFile(File file, String[] errorMessage)
    {
        InputStreamReader reader = null;
        try
        {
            reader = new InputStreamReader(
                new FileInputStream(file), StandardCharsets.UTF_8);

            return parseReader(reader, errorMessage);
        }
        catch (FileNotFoundException e)
        {
            String path = file.getAbsolutePath();
            errorMessage[0] = strings[11] + path + strings[20];
            return null;
        }
        finally
        {
            FileUtil.closeQuietly(reader);
        }
    }

    /**
     * Parses an XML document from a string. If a problem occurs, the return value
     * will be null and an error message will be placed into errorMessage[0] instead.
     */
    public static Node parseString(String xml, String[] errorMessage)
    {
        return parseReader(new StringReader(xml), errorMessage);
    }

    /**
     * Parses an XML document from a reader and converts it to DOM nodes.
     * If a problem occurs, the return value will be null and an error
     * message will be placed into errorMessage[0] instead.
     */
    public static Node parseReader(Reader reader, String[] errorMessage)
    {
        // Initialize the XMLReader with namespace processing enabled
        XMLReader xmlReader;
        try
        {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            // Do not resolve external entities
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = parserFactory.newSAXParser();
            xmlReader = parser.getXMLReader();
        }
        catch (SAXException | ParserConfigurationException e)
        {
            errorMessage[0] = ExceptionMessages.messageOf(e);
            return null;
        }

        // Wrap the parser in a NamespaceXmlReader, then use an identity
        // transform to generate DOM nodes from the SAX events
        NamespaceXmlReader namespaceReader = new NamespaceXmlReader(xmlReader);
        SAXSource source = new SAXSource(namespaceReader, new InputSource(reader));
        TransformerFactory transformerFactory = TransformerFactory.newInstance();

        Transformer transformer;
        try
        {
            transformer = transformerFactory.newTransformer();
        }
        catch (TransformerConfigurationException e)
        {
            errorMessage[0] = ExceptionMessages.messageOf(e);
            return null;
        }

        DOMResult result = new DOMResult();
        try
        {
            transformer.transform(source, result);
        }
        catch (TransformerException e)
        {
            errorMessage[0] = ExceptionMessages.messageOf(e);
            return null;
        }

        return result.getNode();
    }

    /**
     * Converts a DOM node to an XML document string. If a problem occurs, the
     * return value will be null and an error message will be placed into
     * errorMessage[0] instead.
     */
    public static String toXmlString(
        Node node, int indent, boolean includeDeclaration, String[] errorMessage)
    {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer;
        try
        {
            transformer = transformerFactory.newTransformer();
        }
        catch (TransformerConfigurationException e)
        {
            errorMessage[0] = ExceptionMessages.messageOf(e);
            return null;
        }

        String omit = strings[5];

        String omitDeclaration = includeDeclaration ? strings[24] : strings[1];
        transformer.setOutputProperty(omit, omitDeclaration);

        String formatOutput = strings[12];

        boolean prettyPrint = (indent >= 0);
        String formatValue = prettyPrint ? strings[15] : strings[9];
        transformer.setOutputProperty(formatOutput, formatValue);

        String indentAmount = strings[26];
        if (prettyPrint)
        {
            transformer.setOutputProperty(indentAmount, String.valueOf(indent));
        }

        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        DOMSource source = new DOMSource(node);

        try
        {
            transformer.transform(source, result);
        }
        catch (TransformerException e)
        {
            errorMessage[0] = ExceptionMessages.messageOf(e);
            return null;
        }

        return writer.toString();
    }

    /**
     * Adds a boolean XML element to the specified parent node.
     */
    public static void addBooleanElement(
        Document document, Node parent, String name, boolean value)
    {
        String valueString = (value ? strings[2] : strings[10]);
        Element booleanElement = document.createElement(name);

        Text valueNode = document.createTextNode(valueString);
        booleanElement.appendChild(valueNode);

        parent.appendChild(booleanElement);
    }

    /**
     * Reads the text content of an XML element as a boolean. This method
     * requires that the specified XML element exist in its parent node.
     */
    public static boolean getBoolean(Element parent, String name)
        throws XmlParseException
    {
        boolean required = true;
        boolean defaultValue = true;
        return getBooleanOrDefault(parent, name, required, defaultValue);
    }

    /**
     * Reads the text content of an XML element as a boolean. This method
     * allows a default value to be defined in case the XML element does
     * not exist.
     */
    public static boolean getBooleanOrDefault(Element parent, String name,
        boolean required, boolean defaultValue) throws XmlParseException
    {
        Boolean value = findBoolean(parent, name, required);
        return (value == null ? defaultValue : value);
    }

    /**
     * Reads the text content of an XML element as a boolean. Null will be
     * returned in case the XML element does not exist and is not required.
     */
    public static Boolean findBoolean(Element parent, String name, boolean required)
        throws XmlParseException
    {
        Element booleanElement = findChildElement(parent, name, required);
        if (booleanElement == null)
            return null;

        String valueString = booleanElement.getTextContent();

        if (valueString.equalsIgnoreCase(strings[22]))
            return true;

        if (valueString.equalsIgnoreCase(strings[25]))
            return false;

        String location = getLocationString(booleanElement);

        String message = strings[21] + name + strings[8] + location + "";

        throw new XmlParseException(message);
    }

    /**
     * Adds an int XML element to the specified parent node.
     */
    public static void addIntElement(
        Document document, Node parent, String name, int value)
    {
        String valueString = Integer.toString(value);
        Element intElement = document.createElement(name);

        Text valueNode = document.createTextNode(valueString);
        intElement.appendChild(valueNode);

        parent.appendChild(intElement);
    }

    /**
     * Adds a Hexadecimal Integer XML element to the specified parent node.
     */
    public static void addHexElement(
            Document document, Node parent, String name, int value)
    {
        String valueString = Integer.toHexString(value);
        Element intElement = document.createElement(name);

        Text valueNode = document.createTextNode(strings[19]  + valueString);
        intElement.appendChild(valueNode);

        parent.appendChild(intElement);
    }

    /**
     * Reads the text content of an XML element as an int. This method
     * requires that the specified XML element exists in its parent node.
     */
    public static Integer getIntegerOrZero(Element parent, String name)
        throws XmlParseException
    {
        boolean required = true;
        int defaultValue = 0;
        return getIntegerOrDefault(parent, name, required, defaultValue);
    }

    /**
     * Reads the text content of an XML element as an int. This method allows
     * a default value to be defined in case the XML element does not exist.
     */
    public static Integer getIntegerOrDefault(Element parent, String name,
        boolean required, int defaultValue) throws XmlParseException
    {
        Integer value = findInteger(parent, name, required);
        return (value == null ? defaultValue : value);
    }

    /**
     * Reads the text content of an XML element as an int. Null will be
     * returned in case the XML element does not exist and is not required,
     * or has no text content.
     */
    public static Integer findInteger(Element parent, String name, boolean required)
        throws XmlParseException
    {
        Element intElement = findChildElement(parent, name, required);
        if (intElement == null)
            return null;

        String valueString = intElement.getTextContent();
        if (valueString == null)
            return null;

        try
        {
            return Integer.valueOf(valueString);
        }
        catch (NumberFormatException e)
        {
            String location = getLocationString(intElement);
            String message = strings[18] + name + strings[7] + location + "";
            throw new XmlParseException(message);
        }
    }

    /**
     * Adds a double XML element to the specified parent node.
     */
    public static void addDoubleElement(
        Document document, Node parent, String name, double value)
    {
        String valueString = Double.toString(value);
        Element doubleElement = document.createElement(name);

        Text valueNode = document.createTextNode(valueString);
        doubleElement.appendChild(valueNode);

        parent.appendChild(doubleElement);
    }

    /**
     * Adds XML elements for four double values to the specified parent node.
     */
    public static void addQuadrupleElements(Document document, Node parent, String name,
        double first, double second, double third, double fourth)
    {
        Element doubleElement = document.createElement(name);

        Element firstDouble = document.createElement(strings[6]);
        String firstString = Double.toString(first);
        Text firstNode = document.createTextNode(firstString);
        firstDouble.appendChild(firstNode);
        doubleElement.appendChild(firstDouble);

        Element secondDouble = document.createElement(strings[31]);
        String secondString = Double.toString(second);
        Text secondNode = document.createTextNode(secondString);
        secondDouble.appendChild(secondNode);
        doubleElement.appendChild(secondDouble);

        Element thirdDouble = document.createElement(strings[30]);
        String thirdString = Double.toString(third);
        Text thirdNode = document.createTextNode(thirdString);
        thirdDouble.appendChild(thirdNode);
        doubleElement.appendChild(thirdDouble);

        Element fourthDouble = document.createElement(strings[0]);
        String fourthString = Double.toString(fourth);
        Text fourthNode = document.createTextNode(fourthString);
        fourthDouble.appendChild(fourthNode);
        doubleElement.appendChild(fourthDouble);

        parent.appendChild(doubleElement);
    }

    /**
     * Reads the width and height child elements from the specified XML element
     * as a dimension. This method allows the caller to decide whether the
     * specified XML element must exist in its parent node.
     */
    public static Dimension getDimension(Element parent, String name,
        boolean required) throws XmlParseException
    {
        Element dimensionElement = findChildElement(parent, name, required);
        if (dimensionElement == null)
            return null;

        boolean defaultRequired = true;
        int defaultValue = 0;
        int width = getIntegerOrDefault(
            dimensionElement, "", defaultRequired, defaultValue);

        int height = getIntegerOrDefault(
            dimensionElement, "", defaultRequired, defaultValue);

        return new Dimension(width, height);
    }

    /**
     * Adds width and height child elements from the specified dimension
     * to an XML element of the specified parent document node.
     */
    public static void addDimensionElement(
        Document document, Node parent, String name, Dimension dimension)
    {
        if (dimension == null)
            return;

        Element dimensionElement = document.createElement(name);

        String width = Integer.toString(dimension.width);
        addStringElementIfNotNull(document, dimensionElement, "", width);

        String height = Integer.toString(dimension.height);
        addStringElementIfNotNull(document, dimensionElement, "", height);

        parent.appendChild(dimensionElement);
    }

    /**
     * Adds a string XML element to the specified parent node.
     * The element will not be added if the value is null or empty.
     */
    public static void addNonEmptyStringElement(
        Document document, Node parent, String name, String value)
    {
        if (value == null || value.isEmpty())
            return;

        Element stringElement = document.createElement(name);

        Text valueNode = document.createTextNode(value);
        stringElement.appendChild(valueNode);

        parent.appendChild(stringElement);
    }

    /**
     * Adds a string XML element to the specified parent node.
     * The element will not be added if the value is null.
     */
    public static void addStringElementIfNotNull(
        Document document, Node parent, String name, String value)
    {
        if (value == null)
            return;

        Element stringElement = document.createElement(name);

        Text valueNode = document.createTextNode(value);
        stringElement.appendChild(valueNode);

        parent.appendChild(stringElement);
    }

    /**
     * Reads the text content of an XML element as a string. This method
     * requires that the specified XML element exist in its parent node.
     */
    public static String getStringOrNull(Element parent, String name)
        throws XmlParseException
    {
        String defaultValue = null;
        boolean required = true;
        return getStringOrDefault(parent, name, required, defaultValue);
    }

    /**
     * Reads the text content of an XML element as a string. This method
     * allows a default value to be defined in case the XML element does
     * not exist or is missing its text content.
     */
    public static String getStringOrDefault(Element parent, String name,
        boolean required, String defaultValue) throws XmlParseException
    {
        Element stringElement = findChildElement(parent, name, required);
        if (stringElement == null)
            return defaultValue;

        String value = stringElement.getTextContent();
        return (value == null ? defaultValue : value);
    }

    /**
     * Returns a list of all child nodes of an element having the specified name.
     */
    public static List<Element> getChildElements(Node element, String name)
    {
        List<Element> elements = new ArrayList<>();

        Node child = element.getFirstChild();
        while (child != null)
        {
            if (child instanceof Element)
            {
                Element childElement = (Element)child;
                String childName = childElement.getTagName();

                if (name.equals(childName))
                {
                    String childNamespaceUri = childElement.getNamespaceURI();
                    if (childNamespaceUri == null || namespaceUri.equals(childNamespaceUri))
                    {
                        elements.add(childElement);
                    }
                }
            }

            child = child.getNextSibling();
        }

        return elements;
    }

    /**
     * Finds a unique child node of an element having the specified name.
     * If the childNodes list does not contain exactly one node after
     * matching nodes of the specified name, then an exception is thrown.
     *
     * @param element The parent node to search for child nodes of the specified name.
     * @param name The name of the child node or nodes to be returned.
     * @return The child node of the specified name, assuming it is the only child node to have that name.
     * @throws XmlParseException No unique child node of the specified name could be found.
     */
    public static Element getChildElement(Element element, String name)
        throws XmlParseException
    {
        boolean required = true;
        return findChildElement(element, name, required);
    }

    /**
     * Finds a child node of an element having the specified name.
     * If the required field is false and a node fails to exist,
     * the return value will simply be null instead of throwing
     * an exception.
     *
     * @param element The parent node to search for child nodes of the specified name.
     * @param name The name of the child node or nodes to be returned.
     * @param required The field determining if an exception should be thrown if no child node is found.
     * @return The child node of the specified name, assuming it is the only child node to have that name.
     * @throws XmlParseException No unique child node of the specified name could be found.
     */
    public static Element findChildElement(Element element, String name, boolean required)
        throws XmlParseException
    {
        List<Element> childElements = getChildElements(element, name);
        if (childElements.size() == 1)
            return childElements.get(0);

        if (!required && childElements.isEmpty())
            return null;

        String elementName = element.getNodeName();

        String duplicates = "";
        if (childElements.size() > 1)
            duplicates = strings[27];

        String location = getLocationString(element);
        String message = strings[29] + name + strings[16] + elementName +
            duplicates + location + "";

        throw new XmlParseException(message);
    }

    /**
     * Imports a node from another XML document into the given document
     * and appends all of its child nodes, instead of the node itself,
     * to the parent node.
     */
    public static void importChildNodes(Node node, Node parent, Document document) 
    {
        NodeList childNodes = document.importNode(node, true).getChildNodes();

        // Appending moves each child out of the live list.
        while (childNodes.getLength() > 0)
            parent.appendChild(childNodes.item(0));
    }

    /**
     * Adds x, y, width and height child elements from the specified rectangle bounds
     * to an XML element of the specified parent document node.
     */
    public static void addRectangleElement(
        Document document, Node parent, String name, Rectangle rectangle)
    {
        if (rectangle == null)
            return;

        Element rectangleElement = document.createElement(name);

        String x = Integer.toString(rectangle.x);
        addStringElementIfNotNull(document, rectangleElement, "", x);

        String y = Integer.toString(rectangle.y);
        addStringElementIfNotNull(document, rectangleElement, "", y);

        String width = Integer.toString(rectangle.width);
        addStringElementIfNotNull(document, rectangleElement, "", width);

        String height = Integer.toString(rectangle.height);
        addStringElementIfNotNull(document, rectangleElement, "", height);

        parent.appendChild(rectangleElement);
    }

    /**
     * Takes an XML element that has XML namespace information attached
     * to it and converts the line/column position to a string if possible.
     * If the position is not available, an empty string is returned instead.
     */
    public static String getLocationString(Element element)
    {
        String namespaceUri = strings[28];
        String name = strings[23];

        String location = element.getAttributeNS(namespaceUri, name);
        if (location.isEmpty())
            return "";

        String[] parts = location.split("");
        if (parts.length != 2)  // Should only have line and column parts.
            return "";

        try
        {
            int line = Integer.parseInt(parts[0]);
            int column = Integer.parseInt(parts[1]);
            return strings[3] + line + strings[4] + column;
        }
        catch (NumberFormatException e)
        {
            return "";
        }
    }

    /**
     * Removes a namespaced attribute from all of the XML elements
     * returned by a tag name lookup on the XML document.
     */
    public static void removeNamespaceAttributes(Document document)
    {
        NodeList elements = document.getElementsByTagName("");
        for (int n = 0; n < elements.getLength(); n++)
        {
            Element element = (Element)elements.item(n);

            String namespace = strings[17];
            String localName = strings[13];

            element.removeAttributeNS(namespace, localName);
        }
    }

    /**
     * Returns the document element, throwing an exception if its tag name
     * differs from the expected one.
     */
    public static Element getRootElement(
        Document document, String expectedRootName) throws XmlParseException
    {
        Element rootElement = document.getDocumentElement();
        String rootElementName = rootElement.getTagName();

        if (!expectedRootName.equals(rootElementName))
        {
            String location = getLocationString(rootElement);

            String message = strings[18] + expectedRootName + strings[14] +
                rootElementName + "" + location + "";

            throw new XmlParseException(message);
        }

        return rootElement;
    }

    private static final String namespaceUri;
    private static final String[] strings;

    static
    {
        strings = new String[32];

        int index = 0;
        String text = "";
        int limit = text.length();
        char highChar = 6;
        int pair = -1;
        int secret = 84;

        // Each chunk is preceded by a character holding its length.
        while (true)
        {
            pair++;
            char[] xorChars = toXorChars(text.substring(pair, pair + highChar));
            strings[index++] = decodeString(secret, xorChars);

            pair += highChar;
            if (pair >= limit)
                break;
            highChar = text.charAt(pair);
        }

        text = "";
        limit = text.length();
        highChar = 3;
        pair = -1;
        secret = 100;

        while (true)
        {
            pair++;
            char[] xorChars = toXorChars(text.substring(pair, pair + highChar));
            strings[index++] = decodeString(secret, xorChars);

            pair += highChar;
            if (pair >= limit)
                break;
            highChar = text.charAt(pair);
        }

        namespaceUri = strings[28];
    }

    /**
     * Decodes an obfuscated string by combining each character with the
     * key and a mask that depends on the character's position.
     */
    private static String decodeString(int keyValue, char[] stringCharacters)
    {
        // This is the input buffer of scrambled characters. 
        char[] xorChars = stringCharacters;

        final int charactersPerInstruction = 7;

        int key = keyValue;
        int arrayLength = xorChars.length;

        for (int n = 0; n < arrayLength; n++)
        {
            int mask;

            switch (n % charactersPerInstruction)
            {
            case 0:
                mask = 39;
                break;
            case 1:
                mask = 5;
                break;
            case 2:
                mask = 15;
                break;
            case 3:
                mask = 84;
                break;
            case 4:
                mask = 25;
                break;
            case 5:
                mask = 51;
                break;
            default:
                mask = 94;
                break;
            }

            xorChars[n] = (char)(xorChars[n] ^ (key ^ mask));
        }

        return new String(xorChars).intern();
    }

    /**
     * Converts an encoded chunk to characters; a chunk shorter than two
     * characters gets its first character flipped with an extra mask.
     */
    private static char[] toXorChars(String text)
    {
        char[] xorChars = text.toCharArray();

        int safetyLength = 2;
        if (xorChars.length < safetyLength)
            xorChars[0] = (char)(xorChars[0] ^ 0x5E);

        return xorChars;
    }

}
