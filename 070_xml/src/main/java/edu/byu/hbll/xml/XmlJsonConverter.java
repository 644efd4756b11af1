package edu.byu.hbll.xml;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerFactoryConfigurationError;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Converts XML to JSON with a schema and vice versa.
 *
 */
public class XmlJsonConverter {

	/**
	 * A JSON field containing a name and a value.
	 *
	 */
	private static class JsonField {

		// the name of the field.
		private String name;

		// the value of the field.
		private JsonNode value;

		/**
		 * Constructs a new json field.
		 *
		 * @param name
		 *                  The field name
		 * @param value
		 *                  The field value
		 */
		private JsonField(String name, JsonNode value) {
			this.name = name;
			this.value = value;
		}

		@Override
		public String toString() {
			return "\"" + name + "\":" + value;
		}

	}

	private static final JsonNodeFactory jsonFactory = JsonNodeFactory.instance;
	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Converts the given XML into JSON, attempting to make a logical conversion.
	 *
	 * @param xml
	 *                The XML to convert
	 *
	 * @return The json string
	 */
	public static String toJson(Node xml) {
		return toJsonDoc(xml).toString();
	}

	/**
	 * Converts the given XML into JSON, using the given schema to apply the JSON structure.
	 *
	 * @param xml
	 *                    The XML to convert
	 * @param schema
	 *                    The schema for applying the JSON structure
	 *
	 * @return The json string
	 */
	public static String toJson(Node xml, XmlJsonSchema schema) {
		return toJsonDoc(xml, schema).toString();
	}

	/**
	 * Converts the given XML into JSON, , attempting to make a logical conversion.
	 *
	 * @param xml
	 *                The XML to convert
	 *
	 * @return The json string
	 *
	 * @throws SAXException
	 *                          Thrown if the XML could not be parsed
	 */
	public static String toJson(String xml) throws SAXException {
		return toJsonDoc(xml).toString();
	}

	/**
	 * Converts the given XML into JSON, using the given schema to apply the JSON structure.
	 *
	 * @param xml
	 *                    The XML to convert
	 * @param schema
	 *                    The schema for applying the JSON structure
	 *
	 * @return The json string
	 *
	 * @throws SAXException
	 *                          Thrown if the XML could not be parsed
	 */
	public static String toJson(String xml, XmlJsonSchema schema) throws SAXException {
		return toJsonDoc(xml, schema).toString();
	}

	/**
	 * Converts the given XML into JSON, attempting to make a logical conversion.
	 *
	 * @param xml
	 *                The XML to convert
	 *
	 * @return The json document
	 */
	public static ObjectNode toJsonDoc(Node xml) {
		return toJsonDoc(xml, new XmlJsonSchema());
	}

	/**
	 * Converts the given XML into a JSON document, using the given schema to apply the JSON
	 * structure.
	 *
	 * @param xml
	 *                    The XML to convert
	 * @param schema
	 *                    The schema for applying the JSON structure
	 *
	 * @return The json document
	 */
	public static ObjectNode toJsonDoc(Node xml, XmlJsonSchema schema) {
		Element root = null;
		if (xml.getNodeType() == Node.ELEMENT_NODE) {
			root = (Element) xml;
		} else if (xml.getNodeType() == Node.DOCUMENT_NODE) {
			// For a Document, only its first child element is converted. A document with no
			// element makes get(0) throw.
			root = XmlUtils.getChildElements(xml).get(0);
		} else {
			throw new IllegalArgumentException(
					"xml node must be of type Document or Element, but was " + xml.getNodeType());
		}

		// The cast needs the root schema to resolve to an object. OBJECT and UNSPECIFIED do, while
		// STRING, NUMBER, BOOLEAN or ATTRIBUTE throw ClassCastException. The root element's own
		// name does not appear in the JSON.
		ObjectNode jsonNode = (ObjectNode) toJsonRecurse(root, schema);

		return jsonNode;
	}

	/**
	 * Converts the given XML into JSON document, attempting to make a logical conversion.
	 *
	 * @param xml
	 *                The XML to convert
	 *
	 * @return The json document
	 *
	 * @throws SAXException
	 *                          Thrown if the XML could not be parsed
	 */
	public static ObjectNode toJsonDoc(String xml) throws SAXException {
		return toJsonDoc(xml, new XmlJsonSchema());
	}

	/**
	 * Converts the given XML into JSON document, using the given schema to apply the JSON structure.
	 *
	 * @param xml
	 *                    The XML to convert
	 * @param schema
	 *                    The schema for applying the JSON structure
	 *
	 * @return The json document
	 *
	 * @throws SAXException
	 *                          Thrown if the XML could not be parsed
	 */
	public static ObjectNode toJsonDoc(String xml, XmlJsonSchema schema) throws SAXException {
		return toJsonDoc(XmlUtils.parse(xml), schema);
	}

	/**
	 * Converts the given JSON into XML, attempting to make a logical conversion.
	 *
	 * @param json
	 *                 The JSON to convert
	 *
	 * @return The XML string
	 */
	public static String toXml(JsonNode json) {
		return toXml(json, new XmlJsonSchema());
	}

	/**
	 * Converts the given JSON into XML, using the given schema to apply the XML structure.
	 *
	 * @param json
	 *                    The JSON string to convert
	 * @param schema
	 *                    The schema for applying the XML structure
	 *
	 * @return The XML string
	 */
	public static String toXml(JsonNode json, XmlJsonSchema schema) {
		try {
			return XmlUtils.toString(toXmlDoc(json, schema));
		} catch (TransformerFactoryConfigurationError e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Converts the given JSON string into XML, attempting to make a logical conversion.
	 *
	 * @param json
	 *                 The JSON string to convert
	 *
	 * @return The XML string
	 */
	public static String toXml(String json) {
		return toXml(json, new XmlJsonSchema());
	}

	/**
	 * Converts the given JSON string into XML, using the given schema to apply the XML structure.
	 *
	 * @param json
	 *                    The JSON string to convert
	 * @param schema
	 *                    The schema for applying the XML structure
	 *
	 * @return The XML string
	 */
	public static String toXml(String json, XmlJsonSchema schema) {
		return toXml(jsonToNode(json), schema);
	}

	/**
	 * Converts the given JSON into XML, attempting to make a logical conversion.
	 *
	 * @param json
	 *                 The JSON to convert
	 *
	 * @return The XML document
	 */
	public static Document toXmlDoc(JsonNode json) {
		return toXmlDoc(json, new XmlJsonSchema());
	}

	/**
	 * Converts the given JSON into an XML document, using the given schema to apply the XML
	 * structure.
	 *
	 * @param json
	 *                    The JSON to convert
	 * @param schema
	 *                    The schema for applying the XML structure
	 *
	 * @return The XML document
	 */
	public static Document toXmlDoc(JsonNode json, XmlJsonSchema schema) {

		Document doc = newDocument();

		String rootElementName = schema.getXmlName();
		// getXmlName falls back to the name, which defaults to "document". This fallback is used
		// only when the name itself is null.
		rootElementName = rootElementName == null ? "document" : rootElementName;
		// With the default UNSPECIFIED type, the root goes through the default branch: an object's
		// asText() gives empty text, and its fields are then appended as child elements.
		toXmlRecurse(doc, new JsonField(rootElementName, json), schema);

		return doc;
	}

	/**
	 * Converts the given JSON string into XML, attempting to make a logical conversion.
	 *
	 * @param json
	 *                 The JSON string to convert
	 *
	 * @return The XML document
	 */
	public static Document toXmlDoc(String json) {
		return toXmlDoc(json, new XmlJsonSchema());
	}

	/**
	 * Converts the given JSON string into an XML document, using the given schema to apply the XML
	 * structure.
	 *
	 * @param json
	 *                    The JSON string to convert
	 * @param schema
	 *                    The schema for applying the XML structure
	 *
	 * @return The XML document
	 */
	public static Document toXmlDoc(String json, XmlJsonSchema schema) {
		return toXmlDoc(jsonToNode(json), schema);
	}

	/**
	 * Gets a map of an XML node's children XML names mapped to whether children with that name are
	 * arrays or not.
	 *
	 * @param node
	 *                   The node whose children we are finding for the map.
	 * @param schema
	 *                   The schema for the node which is used for determining if something is an array
	 *                   or not.
	 */
	private static Map<String, Boolean> getArrayMap(Node node, XmlJsonSchema schema) {

		// the array map
		Map<String, Boolean> arrayMap = new HashMap<>();

		// loop over child nodes
		for (Node child : getChildNodes(node)) {
			XmlJsonSchema childSchema = schema.getChildSchema(getName(child));

			String name = childSchema.getName();
			// A name becomes an array when its schema says so or when it occurs more than once
			// among the siblings. For example, two <item> children give item=true, and one gives
			// item=false.
			if (childSchema.isArray() || arrayMap.containsKey(name)) {
				arrayMap.put(name, true);
			} else {
				arrayMap.put(name, false);
			}
		}

		return arrayMap;
	}

	/**
	 * Gets the child fields for a field.
	 */
	private static List<JsonField> getChildFields(JsonField jsonField) {
		List<JsonField> fields = new ArrayList<>();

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

				if (childJsonField.value.isArray()) {
					// An array field becomes repeated fields with the array's name. For example,
					// {"a":[1,2]} gives two fields named "a", which become two <a> elements.
					fields.addAll(getChildFields(childJsonField));
				} else {
					fields.add(childJsonField);
				}
			}
		}

		return fields;

	}

	/**
	 * Gets the child nodes for a node.
	 */
	private static List<Node> getChildNodes(Node node) {
		List<Node> childNodeList = new ArrayList<>();

		// Attributes and text nodes have no children to convert.
		if (node.getNodeType() == Node.ATTRIBUTE_NODE || node.getNodeType() == Node.TEXT_NODE) {
			return childNodeList;
		}

		// Attributes are listed before child nodes, so "@" fields come before element fields in
		// the JSON.
		NamedNodeMap attributes = node.getAttributes();
		int attrLength = attributes == null ? 0 : attributes.getLength();
		for (int i = 0; i < attrLength; i++) {
			Node attribute = attributes.item(i);
			childNodeList.add(attribute);
		}

		NodeList childNodes = node.getChildNodes();
		int length = childNodes.getLength();
		for (int i = 0; i < length; i++) {
			Node childNode = childNodes.item(i);
			// skip whitespace-only text
			if (childNode.getNodeType() == Node.TEXT_NODE && childNode.getTextContent().trim().isEmpty()) {
				continue;
			}
			childNodeList.add(childNode);
		}

		return childNodeList;
	}

	/**
	 * Gets the schema for a particular json field. If a schema is not defined then a default schema
	 * is created.
	 *
	 * @param jsonField
	 *                       The json field
	 * @param schema
	 *                       The schema that may define the field
	 *
	 * @return The child schema for the field
	 */
	private static XmlJsonSchema getChildSchema(JsonField jsonField, XmlJsonSchema schema) {

		String name = jsonField.name;
		JsonNode jsonNode = jsonField.value;

		// grab the schema that matches the name
		XmlJsonSchema childSchema = null;
		if (schema.hasChildSchema(name)) {
			childSchema = schema.getChildSchema(name);
		} else {
			childSchema = new XmlJsonSchema(name);
			XmlJsonSchema.Type type = XmlJsonSchema.Type.UNSPECIFIED;

			// An "@" name becomes an attribute when its value is text, a number or a boolean.
			// "#text" is checked before the number test, so numeric text content stays a string.
			if ((jsonNode.isTextual() || jsonNode.isNumber() || jsonNode.isBoolean())
					&& name.startsWith("@")) {
				type = XmlJsonSchema.Type.ATTRIBUTE;
			} else if (name.equals("#text")) {
				type = XmlJsonSchema.Type.STRING;
			} else if (jsonNode.isNumber()) {
				type = XmlJsonSchema.Type.NUMBER;
			} else if (jsonNode.isBoolean()) {
				type = XmlJsonSchema.Type.BOOLEAN;
			} else if (jsonNode.isObject()) {
				type = XmlJsonSchema.Type.OBJECT;
			} else {
				// Arrays and nulls fall through to STRING.
				type = XmlJsonSchema.Type.STRING;
			}

			childSchema.setType(type);
		}

		return childSchema;
	}

	/**
	 * Gets the schema for a particular XML node. If a schema is not defined then a default schema is
	 * created.
	 *
	 * @param xmlNode
	 *                    The XML node
	 * @param schema
	 *                    The schema that may define the node
	 *
	 * @return The child schema for the node
	 */
	private static XmlJsonSchema getChildSchema(Node xmlNode, XmlJsonSchema schema) {

		String name = getName(xmlNode);

		// grab the schema that matches the name
		XmlJsonSchema childSchema = null;
		if (schema.hasChildSchema(name)) {
			childSchema = schema.getChildSchema(name);
		} else {
			childSchema = new XmlJsonSchema(name);
			XmlJsonSchema.Type type = XmlJsonSchema.Type.UNSPECIFIED;

			// The order of these checks matters: a child of the Document is always an object, and
			// an attribute is always an attribute, whatever its parent's type.
			if (xmlNode.getParentNode() != null && xmlNode.getParentNode().getNodeType() == Node.DOCUMENT_NODE) {
				// if first node than object
				type = XmlJsonSchema.Type.OBJECT;
			} else if (xmlNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				// if an xml attribute than attribute
				type = XmlJsonSchema.Type.ATTRIBUTE;
			} else if (schema.getType() == XmlJsonSchema.Type.NUMBER) {
				// if definitely a number
				type = XmlJsonSchema.Type.NUMBER;
			} else if (schema.getType() == XmlJsonSchema.Type.BOOLEAN) {
				// if definitely a boolean
				type = XmlJsonSchema.Type.BOOLEAN;
			} else if (xmlNode.hasAttributes() || !XmlUtils.getChildElements(xmlNode).isEmpty()) {
				// if it has attributes or child elements then object
				type = XmlJsonSchema.Type.OBJECT;
			} else {
				// if a simple text node then string
				type = XmlJsonSchema.Type.STRING;
			}

			childSchema.setType(type);
		}

		return childSchema;
	}

	/**
	 * Gets the name for a node.
	 */
	private static String getName(Node node) {
		String name = node.getNodeName();
		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			name = "@" + name;
		} else if (node.getNodeType() == Node.TEXT_NODE) {
			name = "#text";
		}
		return name;
	}

	/**
	 * Converts the given json string to an objectnode.
	 */
	private static ObjectNode jsonToNode(String json) {
		try {
			// A top-level JSON value that is not an object makes this cast throw
			// ClassCastException.
			return (ObjectNode) mapper.readTree(json);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates a new document.
	 *
	 * @return The new document.
	 */
	private static Document newDocument() {
		return XmlUtils.newDocument();
	}

	/**
	 * Converts a node recursively.
	 */
	private static JsonNode toJsonRecurse(Node xmlNode, XmlJsonSchema schema) {

		// grab the node value
		JsonNode jsonNode = null;

		switch (schema.getType()) {
		case ATTRIBUTE:
		case STRING:
			jsonNode = jsonFactory.textNode(xmlNode.getTextContent());
			break;
		case NUMBER:
			// Non-numeric text makes BigDecimal throw NumberFormatException. In the boolean case,
			// any text other than "true", in any letter case, gives false.
			jsonNode = jsonFactory.numberNode(new BigDecimal(xmlNode.getTextContent()));
			break;
		case BOOLEAN:
			jsonNode = jsonFactory.booleanNode(Boolean.parseBoolean(xmlNode.getTextContent()));
			break;
		default:
			jsonNode = jsonFactory.objectNode();
		}

		List<Node> childNodes = getChildNodes(xmlNode);
		Map<String, Boolean> arrayMap = getArrayMap(xmlNode, schema);

		// loop over all child nodes
		for (Node childXmlNode : childNodes) {

			// check for schema for node, if not set new schema
			XmlJsonSchema childSchema = getChildSchema(childXmlNode, schema);
			String name = childSchema.getName();
			// Only object nodes take children. Attributes and child elements of a string, number
			// or boolean node are not converted.
			if (jsonNode.isObject()) {
				JsonNode childJsonNode = toJsonRecurse(childXmlNode, childSchema);
				// Array names collect every occurrence in one JSON array, and withArray creates it
				// on first use. Other names keep only the last value set.
				if (arrayMap.get(name)) {
					((ObjectNode) jsonNode).withArray(name).add(childJsonNode);
				} else {
					((ObjectNode) jsonNode).set(name, childJsonNode);
				}
			}
		}

		return jsonNode;
	}

	/**
	 * Converts a child element recursively.
	 *
	 * @param parentXmlNode
	 *                          The current node in the xml document being worked on
	 * @param jsonField
	 *                          The current json field being worked on
	 * @param schema
	 *                          The current schema being worked on
	 */
	private static void toXmlRecurse(Node parentXmlNode, JsonField jsonField, XmlJsonSchema schema) {

		String name = jsonField.name;
		JsonNode jsonNode = jsonField.value;
		String xmlName = schema.getXmlName();

		Document doc = parentXmlNode.getNodeType() == Node.DOCUMENT_NODE ? (Document) parentXmlNode
				: parentXmlNode.getOwnerDocument();

		Node xmlNode = null;
		// apply the schema type
		switch (schema.getType()) {
		case ATTRIBUTE:
			((Element) parentXmlNode).setAttribute(xmlName.substring(1), jsonNode.asText());
			break;
		case OBJECT:
			xmlNode = doc.createElement(xmlName);
			parentXmlNode.appendChild(xmlNode);
			break;
		default:
			if (xmlName.equals("#text")) {
				// The text is appended to the parent after any child elements already written.
				parentXmlNode.appendChild(doc.createTextNode(jsonNode.asText()));
			} else {
				xmlNode = doc.createElement(xmlName);
				xmlNode.setTextContent(jsonNode.asText());
				parentXmlNode.appendChild(xmlNode);
			}
		}

		for (JsonField childJsonField : getChildFields(new JsonField(name, jsonNode))) {

			// check for schema for node, if not set default schema
			XmlJsonSchema childSchema = getChildSchema(childJsonField, schema);

			toXmlRecurse(xmlNode, childJsonField, childSchema);
		}

	}

}
