package edu.byu.hbll.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A stream for an XML document from which a set of elements can be selected.
 *
 */
public class XmlElementStream implements Iterator<Element>, Iterable<Element> {

	private XMLEventReader reader;
	private LinkedList<String> path;
	private XMLOutputFactory outputFactory;
	private DOMResult result;
	private Document doc;
	private XMLEventWriter writer;
	private Element next;
	private LinkedList<String> currentPath = new LinkedList<>();
	private Iterator<Element> nonStreamingItr;

	/**
	 * Instantiates an {@link XmlElementStream} on the given XML for the given element path.
	 *
	 * @param xml
	 *                The XML
	 * @param path
	 *                The element path to select
	 * @throws XMLStreamException
	 *                                When an error occurs reading the XML
	 */
	public XmlElementStream(String xml, String... path) throws XMLStreamException {
		this(new StreamSource(new StringReader(xml)), path);

	}

	/**
	 * Instantiates an {@link XmlElementStream} on the given XML file for the given element path.
	 *
	 * @param xmlFile
	 *                    The XML file
	 * @param path
	 *                    The element path to select
	 * @throws FileNotFoundException
	 *                                   When the xml file is missing
	 * @throws XMLStreamException
	 *                                   When an error occurs reading the XML
	 */
	public XmlElementStream(File xmlFile, String... path) throws FileNotFoundException, XMLStreamException {
		this(new StreamSource(new FileInputStream(xmlFile)), path);
		new ArrayList<String>().stream();
	}

	/**
	 * Instantiates an {@link XmlElementStream} on the given XML input stream for the given element
	 * path.
	 *
	 * @param in
	 *               The input stream for the XML
	 * @param path
	 *               The element path to select
	 * @throws XMLStreamException
	 *                                When an error occurs reading the XML
	 */
	public XmlElementStream(InputStream in, String... path) throws XMLStreamException {
		this(new StreamSource(in), path);
	}

	/**
	 * Instantiates an {@link XmlElementStream} on the given DOM node for the given element path.
	 *
	 * @param node
	 *                 The DOM node
	 * @param path
	 *                 The element path to select
	 */
	public XmlElementStream(Node node, String... path) {
		// In this mode the reader fields stay null and every call delegates to nonStreamingItr.
		this.nonStreamingItr = XmlUtils.getElements(node, path).iterator();
	}

	/**
	 * Instantiates an {@link XmlElementStream} on the given XML source for the given element path.
	 *
	 * @param xmlSource
	 *                      The xml source
	 * @param path
	 *                      The element path to select
	 * @throws XMLStreamException
	 *                                When an error occurs reading the XML
	 */
	public XmlElementStream(Source xmlSource, String... path) throws XMLStreamException {

		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		// External entities are not resolved while reading.
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		reader = inputFactory.createXMLEventReader(xmlSource);
		this.path = new LinkedList<>(Arrays.asList(path));

		outputFactory = XMLOutputFactory.newInstance();
		result = new DOMResult(XmlUtils.newDocument());
		doc = (Document) result.getNode();
		writer = outputFactory.createXMLEventWriter(result);

		// The first match is fetched up front so hasNext() is correct before the first next().
		prepNext();
	}

	@Override
	public Iterator<Element> iterator() {

		if (nonStreamingItr != null) {
			return nonStreamingItr;
		}

		// In streaming mode this object is its own iterator, so iterating a second time continues
		// where the last pass stopped.
		return this;
	}

	@Override
	public boolean hasNext() {

		if (nonStreamingItr != null) {
			return nonStreamingItr.hasNext();
		}

		return next != null;
	}

	@Override
	public Element next() {

		if (nonStreamingItr != null) {
			return nonStreamingItr.next();
		}

		if (this.next == null) {
			throw new NoSuchElementException();
		}

		Element next = this.next;

		try {

			// The following element is read before this one is returned, so a parse error further
			// on surfaces here as a RuntimeException.
			prepNext();

		} catch (XMLStreamException e) {
			throw new RuntimeException(e);
		}

		return next;
	}

	public Stream<Element> stream() {
		// The spliterator comes from iterator(), so the stream is sequential and consumes this
		// same single pass.
		return StreamSupport.stream(spliterator(), false);
	}

	/**
	 * Reads ahead to the next element whose path from the root equals the path, and copies its
	 * events into doc. Afterwards next holds that element detached from doc, or null when the
	 * input has no further match.
	 */
	private void prepNext() throws XMLStreamException {

		boolean write = false;
		boolean wroteNext = false;

		// The loop ends right after one matched element's closing event, so each call copies
		// exactly one element.
		while (reader.hasNext() && !wroteNext) {
			XMLEvent event = reader.nextEvent();
			int eventType = event.getEventType();

			if (eventType == XMLEvent.START_ELEMENT) {
				currentPath.add(event.asStartElement().getName().getLocalPart());
				// Only local names are compared and namespaces are ignored. For example, path
				// ("records", "record") matches each <record> directly under a root <records>, but
				// not a deeper <record>.
				if (currentPath.equals(path)) {
					write = true;
				}
			}

			if (write) {
				writer.add(event);
			}

			if (eventType == XMLEvent.END_ELEMENT) {

				if (currentPath.equals(path)) {
					wroteNext = true;
				}

				// The last name is removed only after the END_ELEMENT check, so the closing tag is
				// compared with the path that still includes its own element.
				currentPath.removeLast();
			}

		}

		// A matched element becomes the document element of doc. It is removed so that doc is
		// empty again and the next match can become its document element.
		next = doc.getDocumentElement();
		if (next != null) {
			doc.removeChild(next);
		}
	}

}
