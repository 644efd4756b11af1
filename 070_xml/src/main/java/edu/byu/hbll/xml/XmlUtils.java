package edu.byu.hbll.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import lombok.experimental.UtilityClass;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Provides common utility methods for working with XML. This class is thread-safe. */
@UtilityClass
public class XmlUtils {

  /**
   * Callers pop a Bundle before use and push it back only in a finally block, so each Bundle is
   * used by one caller at a time. Stack's push and pop lock the stack itself. The pool grows to
   * the peak number of concurrent calls and never shrinks.
   */
  private static Stack<Bundle> bundlePool = new Stack<>();

  /** Copies a Document, resulting in an independent Document that can be manipulated. */
  public static Document copy(Document doc) {
    Document copy = newDocument();
    // Only the document element is imported, deeply. Nodes outside it, such as comments or
    // processing instructions before the root, are not carried over.
    copy.appendChild(copy.importNode(doc.getDocumentElement(), true));
    return copy;
  }

  /** Returns all the child elements of a particular node. */
  public static List<Element> getChildElements(Node node) {
    return getChildElements(node, null);
  }

  /**
   * This is the same as {@link #getChildElements(Node)} but filters on the element local name.
   *
   * @param node node
   * @param name local name to filter on
   */
  public static List<Element> getChildElements(Node node, String name) {
    List<Element> childElements = new ArrayList<>();
    NodeList childNodes = node.getChildNodes();

    for (int i = 0; i < childNodes.getLength(); i++) {
      Node childNode = childNodes.item(i);

      if (childNode.getNodeType() == Node.ELEMENT_NODE) {
        // The local name is null when the document was parsed or built without namespace
        // awareness. In that case any prefix is stripped from the node name instead; for example
        // "dc:title" becomes "title". The reluctant pattern removes text only up to the first
        // colon.
        String localName = childNode.getLocalName();
        localName =
            localName == null ? childNode.getNodeName().replaceFirst(".*?:", "") : localName;

        // A null name matches every child element.
        if (name == null || name.equals(localName)) {
          childElements.add((Element) childNode);
        }
      }
    }

    return childElements;
  }

  /**
   * Retrieves the first element located a certain number of levels below a node having particular
   * local names. This offers a convenient way to traverse to a desired node. This will return null
   * when no matching element has been found.
   *
   * @see #getElements(Node, String...)
   * @param node node to search in
   * @param path sequence of Strings representing the element local names to use when traversing
   *     from the given node down to the desired node
   */
  public static Element getElement(Node node, String... path) {
    List<Element> elements = getElements(node, path);

    if (elements.isEmpty()) {
      return null;
    }

    return elements.get(0);
  }

  /**
   * Traverses up or down the DOM tree by a certain number of levels from a certain node and returns
   * all of those nodes; e.g., useful to get all of the grand-parents of a certain node. When a 0 is
   * given, the node will be returned. The Document node itself will not be included (e.g., when -1
   * is given the topmost element will be returned not the Document itself).
   *
   * @param node node that is used as the starting point for the traversal
   * @param depth number of levels up the tree (negative numbers) or down the tree (positive
   *     numbers) to traverse
   */
  public static List<Element> getElements(Node node, int depth) {
    if (depth < 0) {
      Node tmp = node;

      // The walk stops early at the topmost element, so the Document is never returned. For
      // example, depth -5 on an element two levels below the root returns the root.
      for (int i = 0;
          i < depth * -1
              && tmp.getParentNode() != null
              && tmp.getParentNode() != tmp.getOwnerDocument();
          i++) {
        tmp = tmp.getParentNode();
      }

      return new ArrayList<Element>(Arrays.asList((Element) tmp));
    }

    if (depth == 0) {
      if (node.getNodeType() == Node.ELEMENT_NODE) {
        return new ArrayList<Element>(Arrays.asList((Element) node));
      }

      return new ArrayList<Element>(0);
    }

    List<Element> elements = new ArrayList<>();

    // Positive depth recurses one level per call. For example, depth 2 returns every grandchild in
    // document order.
    for (Element ancestor : getChildElements(node)) {
      elements.addAll(getElements(ancestor, depth - 1));
    }

    return elements;
  }

  /**
   * Retrieves all elements located a certain number of levels below a node having particular local
   * names. This offers a convenient way to traverse to desired nodes.
   *
   * @see #getChildElements(Node, String)
   * @param node node to search in
   * @param path sequence of Strings representing the element local names to use when traversing
   *     from the given node down to the desired nodes
   */
  public static List<Element> getElements(Node node, String... path) {
    // A null or empty path yields an empty list rather than the node itself.
    if (path == null || path.length == 0) {
      return new ArrayList<Element>(0);
    }

    if (path.length == 1) {
      return getChildElements(node, path[0]);
    }

    List<Element> elements = new ArrayList<>();
    // For example, path {"a", "b"} collects the "b" children of every "a" child of the node.
    String[] newPath = Arrays.copyOfRange(path, 1, path.length);

    for (Element ancestor : getChildElements(node, path[0])) {
      elements.addAll(getElements(ancestor, newPath));
    }

    return elements;
  }

  /** Converts an object to a DOM document. */
  public static Document marshal(Object o) throws JAXBException {
    // A DOMResult with no node lets the marshaller create the Document that getNode returns.
    DOMResult result = new DOMResult();
    marshal(o, result);
    return (Document) result.getNode();
  }

  /** Marshals an object to a result. */
  public static void marshal(Object o, Result result) throws JAXBException {
    Bundle bundle = requestBundle();

    try {
      JAXBContext context = bundle.getJaxbContext(o.getClass());
      // Only the context is cached; a new Marshaller is created on every call.
      Marshaller m = context.createMarshaller();
      m.marshal(o, result);
    } finally {
      returnBundle(bundle);
    }
  }

  /** Creates a new XML Document. */
  public static Document newDocument() {
    Bundle bundle = requestBundle();

    try {
      Document doc = bundle.documentBuilder.newDocument();
      return doc;
    } finally {
      returnBundle(bundle);
    }
  }

  /** Parses an XML into a Document. */
  public static Document parse(InputSource in) throws SAXException, IOException {
    Bundle bundle = requestBundle();

    try {
      Document doc = bundle.documentBuilder.parse(in);
      return doc;
    } finally {
      returnBundle(bundle);
    }
  }

  /** Parses an XML input stream into a Document. */
  public static Document parse(InputStream in) throws SAXException, IOException {
    return parse(new InputSource(in));
  }

  /** Parses an XML string into a Document. */
  public static Document parse(String xml) throws SAXException {
    try {
      return parse(new InputSource(new StringReader(xml)));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Creates a copy of a node as a Document minus all of the namespaces. */
  public static Document removeNamespaces(Node node) {
    Bundle bundle = requestBundle();

    try {
      DOMSource source = new DOMSource(node);
      DOMResult result = new DOMResult();

      try {
        bundle.namespaceRemover.transform(source, result);
      } catch (TransformerException e) {
        // Rethrown unchecked so callers need not declare TransformerException.
        throw new TransformerFactoryConfigurationError(e);
      }

      Node newNode = result.getNode();
      return (Document) newNode;
    } finally {
      returnBundle(bundle);
    }
  }

  /** Makes an element the root element of a new Document. */
  public static Document toDocument(Element element) {
    Document doc = newDocument();
    doc.appendChild(doc.importNode(element, true));
    return doc;
  }

  /** Converts a node to a string. */
  public static String toString(Node node) {
    return toString(node, false);
  }

  /** Converts a node to a string, optionally pretty printed. */
  public static String toString(Node node, boolean prettyPrint) {
    Bundle bundle = requestBundle();

    try {
      Source source = new DOMSource(node);
      StringWriter writer = new StringWriter();
      Result result = new StreamResult(writer);

      Transformer transformer;

      if (prettyPrint) {
        transformer = bundle.prettyPrinter;
      } else {
        transformer = bundle.identity;
      }

      try {
        transformer.transform(source, result);
      } catch (TransformerException e) {
        throw new TransformerFactoryConfigurationError(e);
      }

      String xml = writer.toString();
      return xml;
    } finally {
      returnBundle(bundle);
    }
  }

  /** Converts an object to a string. */
  public static String toString(Object o) throws JAXBException {
    StringWriter writer = new StringWriter();
    marshal(o, new StreamResult(writer));

    String xml = writer.toString();
    return xml;
  }

  /** Retrieves an object given a Source. */
  public static <T> T unmarshal(Source source, Class<T> c) throws JAXBException {
    Bundle bundle = requestBundle();

    try {
      JAXBContext context = bundle.getJaxbContext(c);
      Unmarshaller unmarshaller = context.createUnmarshaller();
      // Unmarshalling with an explicit type returns a JAXBElement, so the class does not need to
      // be a root element.
      T unmarshalledObject = unmarshaller.unmarshal(source, c).getValue();
      return unmarshalledObject;
    } finally {
      returnBundle(bundle);
    }
  }

  /** Unmarshals an object from a string. */
  public static <T> T unmarshal(String xml, Class<T> c) throws JAXBException {
    return unmarshal(new StreamSource(new StringReader(xml)), c);
  }

  /** Returns all nodes that match the given xpath expression. */
  public static List<Node> xpath(String expression, Node node) throws XPathExpressionException {
    Bundle bundle = requestBundle();

    try {
      NodeList result =
          (NodeList) bundle.xpath.evaluate(expression, node, XPathConstants.NODESET);
      // Copied into a list so callers get a standard List instead of the live NodeList.
      List<Node> nodes = new ArrayList<>();

      for (int i = 0; i < result.getLength(); i++) {
        nodes.add(result.item(i));
      }

      return nodes;
    } finally {
      returnBundle(bundle);
    }
  }

  /**
   * When the pool is empty a new Bundle is built rather than waiting. Checked setup failures are
   * rethrown as the unchecked FactoryConfigurationError.
   */
  private static Bundle requestBundle() {
    try {
      return bundlePool.pop();
    } catch (EmptyStackException e) {
      try {
        return new Bundle();
      } catch (ParserConfigurationException | TransformerConfigurationException e1) {
        throw new FactoryConfigurationError(e1);
      }
    }
  }

  private static void returnBundle(Bundle bundle) {
    bundlePool.push(bundle);
  }

  private static class Bundle {
    private DocumentBuilder documentBuilder;
    private Transformer prettyPrinter;
    private Transformer namespaceRemover;
    private Transformer identity;
    private Map<Class<?>, JAXBContext> jaxbContextMap = new HashMap<>();
    private XPath xpath;

    private Bundle() throws ParserConfigurationException, TransformerConfigurationException {
      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
      // keep the parser from resolving external entities and DTDs
      documentBuilderFactory.setFeature(
          "http://xml.org/sax/features/external-general-entities", false);
      documentBuilderFactory.setFeature(
          "http://xml.org/sax/features/external-parameter-entities", false);
      documentBuilderFactory.setFeature(
          "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      documentBuilder = documentBuilderFactory.newDocumentBuilder();

      TransformerFactory transformerFactory = TransformerFactory.newInstance();

      // The stylesheets are loaded as resources relative to this class's package.
      try (InputStream prettyPrintXsl = this.getClass().getResourceAsStream("pretty-print.xsl");
          InputStream removeNamespaceXsl =
              this.getClass().getResourceAsStream("remove-namespace.xsl")) {
        prettyPrinter = transformerFactory.newTransformer(new StreamSource(prettyPrintXsl));

        namespaceRemover =
            transformerFactory.newTransformer(new StreamSource(removeNamespaceXsl));
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }

      // With no stylesheet, this transformer copies the source unchanged and is used for plain
      // serialization.
      identity = transformerFactory.newTransformer();

      xpath = XPathFactory.newInstance().newXPath();
    }

    private JAXBContext getJaxbContext(Class<?> c) throws JAXBException {
      // The cache is per Bundle and a Bundle has one user at a time, so the plain HashMap needs no
      // locking. Each class's context is built at most once per Bundle.
      JAXBContext context = jaxbContextMap.get(c);

      if (context == null) {
        context = JAXBContext.newInstance(c);
        jaxbContextMap.put(c, context);
      }

      return context;
    }
  }
}
