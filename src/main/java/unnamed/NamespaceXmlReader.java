/*
 * Adds the start position of every element, as a "line:column" attribute in the location
 * namespace, to the SAX events it passes on. The prefix mapping is opened in startDocument and
 * closed in endDocument. setDocumentLocator must arrive before elements for positions to be added.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * A SAX filter that gives every element an attribute in the namespace of {@link XmlUtils#getNamespaceUri()}
 * holding the line and column where the element starts, so that error messages can name the place.
 */
class NamespaceXmlReader extends XMLFilterImpl {
    static final String PREFIX = "loc";
    static final String LOCAL_NAME = "location";

    private Locator locator;

    NamespaceXmlReader(XMLReader parent) {
        super(parent);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
        // The locator is still passed on so downstream handlers keep their own access to
        // positions.
        super.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // The prefix is declared once, right after the document starts, so handlers see the
        // mapping before the first element that uses it.
        super.startPrefixMapping(PREFIX, XmlUtils.getNamespaceUri());
    }

    @Override
    public void endDocument() throws SAXException {
        // The mapping closes before endDocument, mirroring the order in which it was opened.
        super.endPrefixMapping(PREFIX);
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // Without a locator there is no position, so the element is passed on unchanged.
        if (locator == null) {
            super.startElement(uri, localName, qName, atts);
            return;
        }
        // The parser's attributes are copied into a new list, which is then extended, rather than
        // changed in place.
        AttributesImpl withLocation = new AttributesImpl(atts);
        withLocation.addAttribute(XmlUtils.getNamespaceUri(), LOCAL_NAME, PREFIX + ':' + LOCAL_NAME, "CDATA",
                locator.getLineNumber() + ":" + locator.getColumnNumber());
        super.startElement(uri, localName, qName, withLocation);
    }
}
