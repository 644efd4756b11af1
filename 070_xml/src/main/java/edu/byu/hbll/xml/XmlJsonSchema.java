package edu.byu.hbll.xml;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import lombok.NoArgsConstructor;

/**
 *
 * A schema for converting XML to JSON or vice versa.
 *
 */
@XmlRootElement(name = "schema")
@XmlAccessorType(XmlAccessType.NONE)
@NoArgsConstructor
public class XmlJsonSchema {

	/**
	 * Types for converting JSON to XML or vice versa. No type means any of the types are allowed
	 */
	public static enum Type {
		OBJECT,

		STRING,

		NUMBER,

		BOOLEAN,

		ATTRIBUTE,

		/**
		 * The type has not been specified, and can be any of the above types
		 */
		UNSPECIFIED;

	}

	// the name of this element
	@XmlElement
	private String name = "document";

	// the type of this schema
	@XmlElement
	private Type type = Type.UNSPECIFIED;

	// true if this schema represents a list, false if it represents a singleton
	@XmlElement
	private boolean array;

	// the XML name if different than name
	@XmlElement
	private String xmlName;

	// child schemas
	@XmlElement(name = "schema")
	private List<XmlJsonSchema> childSchemas = new ArrayList<>();

	// mapping of json names to schemas
	private Map<String, XmlJsonSchema> childMap = new LinkedHashMap<>();
	// mapping of xml names to schemas
	private Map<String, XmlJsonSchema> xmlChildMap = new LinkedHashMap<>();

	/**
	 * Constructs a new schema with the given name and no child schemas.
	 */
	public XmlJsonSchema(String name) {
		this.name = name;
	}

	/**
	 * Constructs a new schema with the give name and type.
	 *
	 * @param name
	 *                 The name
	 * @param type
	 *                 The type
	 */
	public XmlJsonSchema(String name, Type type) {
		this.name = name;
		this.type = type;
	}

	/**
	 * Rebuilds the internal maps used for indexing child schemas based on the values in the
	 * childSchemas, {@link #name}, and {@link #xmlName} fields.
	 *
	 * @return This schema
	 */
	public XmlJsonSchema reindex() {
		childMap = new LinkedHashMap<>();
		xmlChildMap = new LinkedHashMap<>();

		for (XmlJsonSchema childSchema : childSchemas) {
			childMap.put(childSchema.name, childSchema);
			// The key is the raw xmlName field, so every child without an explicit XML name shares
			// the null key. When names repeat, the last child wins in the map, but all children
			// stay in the list.
			xmlChildMap.put(childSchema.xmlName, childSchema);

			// The whole tree is reindexed. This is needed because JAXB fills childSchemas directly
			// and the two maps are not bound.
			childSchema.reindex();
		}
		return this;
	}

	/**
	 * Adds a child schema to this schema.
	 *
	 * @param schema
	 *                   The child schema
	 *
	 * @return This schema
	 */
	public XmlJsonSchema add(XmlJsonSchema schema) {
		childSchemas.add(schema);
		// The maps are updated here as well, so add() needs no reindex().
		childMap.put(schema.name, schema);
		xmlChildMap.put(schema.xmlName, schema);
		return this;
	}

	/**
	 * Gets the child scheam for the given name. If the child schema is not found, a default
	 * UNSPECIFIED schema is returned.
	 *
	 * @param name
	 *                 The name of the child schema
	 *
	 * @return The child schema or the default UNSPECIFIED schema
	 */
	public XmlJsonSchema getChildSchema(String name) {
		// Lookup tries the JSON name first and the XML name second.
		XmlJsonSchema childSchema = childMap.get(name);
		if (childSchema == null) {
			childSchema = xmlChildMap.get(name);
		}
		if (childSchema == null) {
			// An unknown name gets a fresh UNSPECIFIED, non-array schema that is not stored, so
			// changes made to it are lost. Use hasChildSchema to tell the two cases apart.
			childSchema = new XmlJsonSchema().name(name);
		}
		return childSchema;
	}

	/**
	 * Tests if there is a child schema for the given name.
	 *
	 * @param name
	 *                 The name to test
	 *
	 * @return True if the name exists in the child schema, false otherwise
	 */
	public boolean hasChildSchema(String name) {
		return childMap.containsKey(name) || xmlChildMap.containsKey(name);
	}

	/**
	 * Called by JAXB after the schema is unmarshalled.
	 */
	void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// JAXB invokes this callback by its signature once the fields are set. Only the
		// @XmlElement fields are bound, so the maps are rebuilt here.
		reindex();
	}

	/**
	 * Gets the name.
	 *
	 * @return name The name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 *
	 * @param name
	 *                 The name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the name.
	 *
	 * @param name
	 *                 The name to set
	 *
	 * @return This schema
	 */
	public XmlJsonSchema name(String name) {
		this.name = name;
		return this;
	}

	/**
	 * Gets the type of this schema.
	 *
	 * @return The type of this schema
	 */
	public Type getType() {
		return type;
	}

	/**
	 * Sets the type of this schema.
	 *
	 * @param type
	 *                 The type of this schema
	 */
	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * Specifies that the type of this schema is {@link Type#OBJECT}.
	 *
	 * @return This schema
	 */
	public XmlJsonSchema object() {
		this.type = Type.OBJECT;
		return this;
	}

	/**
	 * Specifies that the type of this schema is {@link Type#NUMBER}.
	 *
	 * @return This schema
	 */
	public XmlJsonSchema number() {
		this.type = Type.NUMBER;
		return this;
	}

	/**
	 * Specifies that the type of this schema is {@link Type#BOOLEAN}.
	 *
	 * @return This schema
	 */
	public XmlJsonSchema bool() {
		this.type = Type.BOOLEAN;
		return this;
	}

	/**
	 * Specifies that the type of this schema is {@link Type#STRING}.
	 *
	 * @return This schema
	 */
	public XmlJsonSchema string() {
		this.type = Type.STRING;
		return this;
	}

	/**
	 * Tests weather this schema represents a list of items of its type or just a single item.
	 *
	 * @return True if this schema represents a list of its type
	 */
	public boolean isArray() {
		return array;
	}

	/**
	 * Sets if this schema represents a list of its type or not.
	 */
	public void setArray(boolean array) {
		this.array = array;
	}

	/**
	 * Sets this schema to represent a list of its type.
	 *
	 * @return This schema
	 */
	public XmlJsonSchema array() {
		this.array = true;
		return this;
	}

	/**
	 * Gets the XML name. If a value is not specified then the value of name is returned.
	 *
	 * @return The XML name
	 */
	public String getXmlName() {
		return xmlName == null ? name : xmlName;
	}

	/**
	 * Sets the XML name.
	 *
	 * @param xmlName
	 *                    The XML name
	 */
	public void setXmlName(String xmlName) {
		this.xmlName = xmlName;
	}

	/**
	 * Sets the XML name.
	 *
	 * @param xmlName
	 *                    The XML name
	 *
	 * @return This schema
	 */
	public XmlJsonSchema xmlName(String xmlName) {
		this.xmlName = xmlName;
		return this;
	}

	/**
	 * Gets the child schemas for child elements.
	 *
	 * @return The child schemas for child elements
	 */
	public List<XmlJsonSchema> getChildSchemas() {
		// The list is the live internal one; adding to it directly skips both indexes.
		return childSchemas;
	}

	/**
	 * Sets the child schemas for child elements. If you change the original list of schemas, you must
	 * call {@link #reindex()}.
	 *
	 * @param childSchemas
	 *                         The child schemas for child elements
	 */
	public void setChildSchemas(List<XmlJsonSchema> childSchemas) {
		// The list is copied, but the maps still index the old children until reindex() is called.
		this.childSchemas = new ArrayList<>(childSchemas);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(name);
		builder.append(":");
		builder.append(type);
		if (array) {
			builder.append("[");
		}
		if (type == Type.OBJECT) {
			builder.append("{");
		}
		// Each child is followed by a comma. For example, object "a" with string child "b" prints
		// a:OBJECT{b:STRING,}.
		for (XmlJsonSchema childSchema : childSchemas) {
			builder.append(childSchema.toString());
			builder.append(",");

		}
		if (type == Type.OBJECT) {
			builder.append("}");
		}
		if (array) {
			builder.append("]");
		}
		return builder.toString();
	}

	/**
	 * Applies this schema to a doc. This forces the order of the fields to be in the order of the
	 * children in this schema. Fields not in this schema are added as extra fields at the end in
	 * their original order.
	 *
	 * @param doc
	 *                The doc to apply the schema to
	 */
	public void apply(JsonNode doc) {
		if (doc.isArray()) {
			for (JsonNode element : doc) {
				// Each element of an array is ordered with this same schema.
				apply(element);
			}
		} else {

			// Scalars have no fields to reorder.
			if (!doc.isObject()) {
				return;
			}

			Iterator<Entry<String, JsonNode>> fieldsIt = doc.fields();
			Map<String, JsonNode> fieldMap = new LinkedHashMap<>();
			while (fieldsIt.hasNext()) {
				Entry<String, JsonNode> field = fieldsIt.next();
				fieldMap.put(field.getKey(), field.getValue());
			}

			((ObjectNode) doc).removeAll();

			for (XmlJsonSchema childSchema : childSchemas) {
				// Fields are matched by the JSON name, not the XML name. Only matched fields are
				// reordered recursively.
				JsonNode value = fieldMap.get(childSchema.name);
				if (value != null) {
					((ObjectNode) doc).set(childSchema.name, value);

					fieldMap.remove(childSchema.name);

					childSchema.apply(value);
				}
			}

			for (String name : fieldMap.keySet()) {
				((ObjectNode) doc).set(name, fieldMap.get(name));
			}

		}

	}

	/**
	 * Converts an XSD into an JSON XMLSchema using an XSLT converter.
	 *
	 * @param xsd
	 *                The XSD
	 *
	 * @return An JSON XMLSchema
	 */
	public static XmlJsonSchema parseXsd(Source xsd) {
		try (InputStream xslIn = XmlJsonSchema.class.getClassLoader()
				.getResourceAsStream("edu/byu/hbll/xml/jsonschema.xsl")) {
			Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xslIn));
			StringWriter writer = new StringWriter();
			transformer.transform(xsd, new StreamResult(writer));
			String schemaXml = writer.toString();
			XmlJsonSchema schema = XmlUtils.unmarshal(new StreamSource(new StringReader(schemaXml)),
					XmlJsonSchema.class);
			return schema;
		} catch (JAXBException | IOException e) {
			throw new RuntimeException(e);
		} catch (TransformerException e) {
			// A failure in the transformer setup or the transform is raised as InternalError. A
			// failure reading the result is wrapped in RuntimeException.
			throw new InternalError(e);
		}
	}
}
