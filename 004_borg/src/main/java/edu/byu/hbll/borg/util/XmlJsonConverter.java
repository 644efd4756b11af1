/*
 * Converts between XML DOM trees and Jackson JSON trees in both directions, guided by a JsonSchema
 * that may be empty. Reading XML, toJsonRecurse walks a node's attributes and non-blank child
 * nodes, picks a schema for each from the parent schema or by inspecting the node, and collects
 * repeated or array-flagged names into JSON arrays. Writing XML, toXmlRecurse creates an element,
 * attribute or text node per field, flattening JSON arrays into repeated siblings and inferring
 * types for fields the schema lacks. The public overloads parse, build or serialize around these
 * two recursions, wrapping checked exceptions as RuntimeException.
 */
package edu.byu.hbll.borg.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.borg.util.JsonSchema.Type;
import edu.byu.lib.util.JsonUtil;
import edu.byu.lib.util.xml.DOMUtils;
import edu.byu.lib.util.xml.XmlUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Converts json to xml and vice versa given an optional JsonSchema. */
public class XmlJsonConverter {

  private static final JsonNodeFactory jsonFactory = JsonNodeFactory.instance;

  public static String toJson(Node xml) {
    return toJsonDoc(xml).toString();
  }

  public static String toJson(Node xml, JsonSchema schema) {
    return toJsonDoc(xml, schema).toString();
  }

  public static String toJson(String xml) {
    return toJsonDoc(xml).toString();
  }

  public static String toJson(String xml, JsonSchema schema) {
    return toJsonDoc(xml, schema).toString();
  }

  public static ObjectNode toJsonDoc(Node xml) {
    return toJsonDoc(xml, new JsonSchema());
  }

  /**
   * Only the root element's contents become JSON: its name is dropped and the given schema
   * describes it directly, so <doc><x>1</x></doc> gives {"x":"1"}. The schema's type must yield an
   * object node (OBJECT or UNSPECIFIED), or the cast below fails.
   */
  public static ObjectNode toJsonDoc(Node xml, JsonSchema schema) {
    Element root = null;
    if (xml.getNodeType() == Node.ELEMENT_NODE) {
      root = (Element) xml;
    } else if (xml.getNodeType() == Node.DOCUMENT_NODE) {
      // For a Document, the first child element is taken as the root.
      root = (Element) DOMUtils.getChildElements(xml).get(0);
    } else {
      throw new IllegalArgumentException("xml node must be of type Document or Element, but was "
          + xml.getNodeType());
    }
    ObjectNode jsonNode = (ObjectNode) toJsonRecurse(root, schema);
    return jsonNode;
  }

  public static ObjectNode toJsonDoc(String xml) {
    return toJsonDoc(xml, new JsonSchema());
  }

  public static ObjectNode toJsonDoc(String xml, JsonSchema schema) {
    return toJsonDoc(XmlUtil.toDocument(xml), schema);
  }

  public static String toXml(JsonNode json) {
    return toXml(json, new JsonSchema());
  }

  public static String toXml(JsonNode json, JsonSchema schema) {
    try {
      return XmlUtil.toXml(toXmlDoc(json, schema));
    } catch (TransformerFactoryConfigurationError | TransformerException e) {
      throw new RuntimeException(e);
    }
  }

  public static String toXml(String json) {
    return toXml(json, new JsonSchema());
  }

  public static String toXml(String json, JsonSchema schema) {
    return toXml(jsonToNode(json), schema);
  }

  public static Document toXmlDoc(JsonNode json) {
    return toXmlDoc(json, new JsonSchema());
  }

  public static Document toXmlDoc(JsonNode json, JsonSchema schema) {
    Document doc = newDocument();
    String rootElementName = schema.getXmlName();
    rootElementName = rootElementName == null ? "document" : rootElementName;
    // The root field follows the same rules as any child, so an UNSPECIFIED root goes through the
    // default branch and becomes a plain element, because a container node's asText is empty.
    toXmlRecurse(doc, new JsonField(rootElementName, json), schema);
    return doc;
  }

  public static Document toXmlDoc(String json) {
    return toXmlDoc(json, new JsonSchema());
  }

  public static Document toXmlDoc(String json, JsonSchema schema) {
    return toXmlDoc(jsonToNode(json), schema);
  }

  /** Creates a map with each key being a child of the given node mapped to whether or not it is an
   * array based on the given schema. */
  private static Map<String, Boolean> getArrayMap(Node node, JsonSchema schema) {
    // A name maps to true when its schema is flagged array or when it occurs more than once among
    // the children; <a><b/><b/><c/></a> gives b true and c false. Keys are schema names, matching
    // the keys toJsonRecurse looks up.
    Map<String, Boolean> arrayMap = new HashMap<>();
    for (Node child : getChildNodes(node)) {
      JsonSchema childSchema = schema.getChildSchema(getName(child));
      String name = childSchema.getName();
      if (childSchema.isArray() || arrayMap.containsKey(name)) {
        arrayMap.put(name, true);
      } else {
        arrayMap.put(name, false);
      }
    }
    return arrayMap;
  }

  private static List<JsonField> getChildFields(JsonField jsonField) {
    List<JsonField> fields = new ArrayList<>();
    // An array field becomes one field per element, all under the array's name, so arrays turn
    // into repeated sibling elements; nested arrays inside it are kept as single fields.
    if (jsonField.value.isArray()) {
      String childName = jsonField.name;
      for (JsonNode childJsonNode : jsonField.value) {
        fields.add(new JsonField(childName, childJsonNode));
      }
    } else if (jsonField.value.isObject()) {
      Iterator<String> it = jsonField.value.fieldNames();
      while (it.hasNext()) {
        String childName = it.next();
        JsonField childJsonField = new JsonField(childName, jsonField.value.get(childName));
        // Array-valued object members are flattened in place, keeping member order:
        // {"b":[1,2],"c":3} yields b=1, b=2, c=3.
        if (childJsonField.value.isArray()) {
          fields.addAll(getChildFields(childJsonField));
        } else {
          fields.add(childJsonField);
        }
      }
    }
    return fields;
  }

  private static List<Node> getChildNodes(Node node) {
    List<Node> childNodeList = new ArrayList<>();
    if (node.getNodeType() == Node.ATTRIBUTE_NODE || node.getNodeType() == Node.TEXT_NODE) {
      return childNodeList;
    }
    NamedNodeMap attributes = node.getAttributes();
    // Attributes come first and are later named with a leading @ by getName. getAttributes is null
    // for nodes that cannot carry attributes.
    int attrLength = attributes == null ? 0 : attributes.getLength();
    for (int i = 0; i < attrLength; i++) {
      Node attribute = attributes.item(i);
      childNodeList.add(attribute);
    }
    NodeList childNodes = node.getChildNodes();
    int length = childNodes.getLength();
    for (int i = 0; i < length; i++) {
      Node childNode = childNodes.item(i);
      // Whitespace-only text, such as indentation, is dropped, but kept text is not trimmed;
      // comments and other node types pass through.
      if (childNode.getNodeType() != Node.TEXT_NODE
          || !childNode.getTextContent().trim().isEmpty()) {
        childNodeList.add(childNode);
      }
    }
    return childNodeList;
  }

  private static JsonSchema getChildSchema(JsonField jsonField, JsonSchema schema) {
    String name = jsonField.name;
    JsonNode jsonNode = jsonField.value;
    JsonSchema childSchema = null;
    if (schema.hasChildSchema(name)) {
      childSchema = schema.getChildSchema(name);
    } else {
      childSchema = new JsonSchema(name);
      Type type = Type.UNSPECIFIED;
      // Order matters here. "@" fields with a text, number or boolean value become attributes,
      // and "#text" is a string even when numeric. JSON null and nested arrays fall through to
      // STRING.
      if ((jsonNode.isTextual() || jsonNode.isNumber() || jsonNode.isBoolean())
          && name.startsWith("@")) {
        type = Type.ATTRIBUTE;
      } else if (name.equals("#text")) {
        type = Type.STRING;
      } else if (jsonNode.isNumber()) {
        type = Type.NUMBER;
      } else if (jsonNode.isBoolean()) {
        type = Type.BOOLEAN;
      } else if (jsonNode.isObject()) {
        type = Type.OBJECT;
      } else {
        type = Type.STRING;
      }
      childSchema.setType(type);
    }
    return childSchema;
  }

  private static JsonSchema getChildSchema(Node xmlNode, JsonSchema schema) {
    String name = getName(xmlNode);
    JsonSchema childSchema = null;
    if (schema.hasChildSchema(name)) {
      childSchema = schema.getChildSchema(name);
    } else {
      childSchema = new JsonSchema(name);
      Type type = Type.UNSPECIFIED;
      if (xmlNode.getParentNode() != null && xmlNode.getParentNode().getNodeType() == Node.DOCUMENT_NODE) {
        type = Type.OBJECT;
      } else if (xmlNode.getNodeType() == Node.ATTRIBUTE_NODE) {
        type = Type.ATTRIBUTE;
      } else if (schema.getType() == Type.NUMBER) {
        type = Type.NUMBER;
      } else if (schema.getType() == Type.BOOLEAN) {
        type = Type.BOOLEAN;
      } else if (!xmlNode.hasAttributes() && DOMUtils.getChildElements(xmlNode).isEmpty()) {
        type = Type.STRING;
      } else {
        type = Type.OBJECT;
      }
      childSchema.setType(type);
    }
    return childSchema;
  }

  private static String getName(Node node) {
    // Attributes get a leading @ and text nodes the key #text, the names used in both directions;
    // elements keep their qualified node name.
    String name = node.getNodeName();
    if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
      name = "@" + name;
    } else if (node.getNodeType() == Node.TEXT_NODE) {
      name = "#text";
    }
    return name;
  }

  private static ObjectNode jsonToNode(String json) {
    try {
      // The parsed value must be a JSON object, or the cast throws ClassCastException.
      return (ObjectNode) JsonUtil.fromJson(json);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private static Document newDocument() {
    try {
      return DOMUtils.newDocument();
    } catch (ParserConfigurationException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Builds the value for one node from its schema type; only when that value is an object does it
   * add a member per child.
   */
  private static JsonNode toJsonRecurse(Node xmlNode, JsonSchema schema) {
    JsonNode jsonNode = null;
    switch (schema.getType()) {
    case STRING:
    case ATTRIBUTE:
      jsonNode = jsonFactory.textNode(xmlNode.getTextContent());
      break;
    case NUMBER:
      // Non-numeric text throws NumberFormatException.
      jsonNode = jsonFactory.numberNode(new BigDecimal(xmlNode.getTextContent()));
      break;
    case BOOLEAN:
      // parseBoolean yields true only for "true" in any case; any other text, including "1", gives
      // false.
      jsonNode = jsonFactory.booleanNode(Boolean.parseBoolean(xmlNode.getTextContent()));
      break;
    default:
      jsonNode = jsonFactory.objectNode();
    }

    List<Node> childNodes = getChildNodes(xmlNode);
    Map<String, Boolean> arrayMap = getArrayMap(xmlNode, schema);
    for (Node childXmlNode : childNodes) {
      JsonSchema childSchema = getChildSchema(childXmlNode, schema);
      String name = childSchema.getName();
      // Children of string, number and boolean values are skipped, so an element's own text child
      // does not add a #text member.
      if (jsonNode.isObject()) {
        JsonNode childJsonNode = toJsonRecurse(childXmlNode, childSchema);
        // The key is the schema's JSON name, so an XML name found via xmlChildMap is renamed here.
        // The map holds every child name, so the unboxing always has a value.
        if (arrayMap.get(name)) {
          ((ObjectNode) jsonNode).withArray(name).add(childJsonNode);
        } else {
          ((ObjectNode) jsonNode).set(name, childJsonNode);
        }
      }
    }

    return jsonNode;
  }

  private static void toXmlRecurse(Node parentXmlNode, JsonField jsonField, JsonSchema schema) {
    String name = jsonField.name;
    JsonNode jsonNode = jsonField.value;
    // The field name is only carried forward to the children, while any node created here uses the
    // XML name, which may differ.
    String xmlName = schema.getXmlName();
    Document doc = null;
    if (parentXmlNode.getNodeType() == Node.DOCUMENT_NODE) {
      doc = (Document) parentXmlNode;
    } else {
      doc = parentXmlNode.getOwnerDocument();
    }
    Node xmlNode = null;
    switch (schema.getType()) {
    // The XML name must start with @, since its first character is dropped, so "@id" becomes id;
    // the parent must be an Element.
    case ATTRIBUTE:
      ((Element) parentXmlNode).setAttribute(xmlName.substring(1), jsonNode.asText());
      break;
    case OBJECT:
      xmlNode = doc.createElement(xmlName);
      parentXmlNode.appendChild(xmlNode);
      break;
    // STRING, NUMBER, BOOLEAN and UNSPECIFIED all land here; asText renders numbers and booleans
    // as text and a JSON null as the word null.
    default:
      // The text is appended to the parent after any child elements already written.
      if (xmlName.equals("#text")) {
        parentXmlNode.appendChild(doc.createTextNode(jsonNode.asText()));
      } else {
        xmlNode = doc.createElement(xmlName);
        xmlNode.setTextContent(jsonNode.asText());
        parentXmlNode.appendChild(xmlNode);
      }
    }

    // Each child's schema is resolved against this field's schema and attached under the node
    // created above. The attribute and #text cases create no node, so they rely on scalar values
    // having no child fields.
    for (JsonField childJsonField : getChildFields(new JsonField(name, jsonNode))) {
      JsonSchema childSchema = getChildSchema(childJsonField, schema);
      toXmlRecurse(xmlNode, childJsonField, childSchema);
    }
  }

  /**
   * A JSON value paired with the name it is written under, which for array elements is the array's
   * name rather than an index.
   */
  private static class JsonField {

    private String name;
    private JsonNode value;

    private JsonField(String name, JsonNode value) {
      this.name = name;
      this.value = value;
    }

    @Override
    public String toString() {
      return "\"" + name + "\":" + value;
    }
  }
}
