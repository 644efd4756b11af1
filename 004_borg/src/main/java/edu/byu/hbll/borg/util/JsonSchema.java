/*
 * Describes a tree of fields, each with a JSON name, an optional XML name, a value type and an
 * array flag, which XmlJsonConverter follows when mapping between XML and JSON. Each node keeps
 * its children in a list that JAXB fills from nested schema elements, plus two lookup maps keyed
 * by JSON name and by the raw xmlName field. Whenever the list is replaced, reindex must rebuild
 * those maps, and afterUnmarshal does this after JAXB loading. The fluent setters return the same
 * instance so that trees can be built by chaining, and apply uses the tree to reorder the fields
 * of a parsed JSON document.
 */
package edu.byu.hbll.borg.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.lib.util.xml.XmlUtil;
import edu.byu.lib.util.xml.XslTransformer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/** Represents a schema for converting between json and xml. */
@XmlRootElement(name = "schema")
@XmlAccessorType(XmlAccessType.NONE)
public class JsonSchema {

  /** Represents a json/xml type. */
  public enum Type {
    OBJECT,
    STRING,
    NUMBER,
    BOOLEAN,
    ATTRIBUTE,
    UNSPECIFIED
  }

  /**
   * JSON field name, and also the fallback XML name; a default-constructed schema therefore writes
   * a root element named document.
   */
  @XmlElement private String name = "document";

  @XmlElement private Type type = Type.UNSPECIFIED;

  @XmlElement private boolean array;

  /**
   * Stays null unless set explicitly. getXmlName falls back to name, but the xmlChildMap key uses
   * this raw value, so a child without its own XML name is found only through childMap.
   */
  @XmlElement private String xmlName;

  @XmlElement(name = "schema")
  private List<JsonSchema> childSchemas = new ArrayList<>();

  private Map<String, JsonSchema> childMap = new LinkedHashMap<>();

  private Map<String, JsonSchema> xmlChildMap = new LinkedHashMap<>();

  public JsonSchema() {
  }

  /** Creates a schema with the given name. */
  public JsonSchema(String name) {
    this.name = name;
  }

  /** Creates a schema with the given name and type. */
  public JsonSchema(String name, Type type) {
    this.name = name;
    this.type = type;
  }

  /** Refreshes the maps in this schema and its children. */
  public JsonSchema reindex() {
    // Both maps are replaced and refilled from the list, and each child is reindexed in turn, so
    // one call on the root refreshes the whole subtree; where two children share a key, the later
    // one wins in the map while both stay in the list.
    childMap = new LinkedHashMap<>();
    xmlChildMap = new LinkedHashMap<>();
    for (JsonSchema childSchema : childSchemas) {
      childMap.put(childSchema.name, childSchema);
      xmlChildMap.put(childSchema.xmlName, childSchema);
      childSchema.reindex();
    }
    return this;
  }

  /** Adds a child to this schema. */
  public JsonSchema add(JsonSchema schema) {
    childSchemas.add(schema);
    childMap.put(schema.name, schema);
    xmlChildMap.put(schema.xmlName, schema);
    return this;
  }

  /**
   * Returns the child schema whose name or xml name is equal to the given name, or a new schema
   * with that name if there is none.
   */
  public JsonSchema getChildSchema(String name) {
    // The JSON name is tried first, then the XML name. A miss returns a detached UNSPECIFIED
    // schema that is not added to the children, so repeated misses give distinct objects.
    JsonSchema childSchema = childMap.get(name);
    if (childSchema == null) {
      childSchema = xmlChildMap.get(name);
    }
    if (childSchema == null) {
      childSchema = new JsonSchema().name(name);
    }
    return childSchema;
  }

  public boolean hasChildSchema(String name) {
    return childMap.containsKey(name) || xmlChildMap.containsKey(name);
  }

  /**
   * JAXB invokes this callback after filling the fields of each unmarshalled instance, so the
   * lookup maps match the bound child list.
   */
  void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
    reindex();
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public JsonSchema name(String name) {
    this.name = name;
    return this;
  }

  public Type getType() {
    return type;
  }

  public void setType(Type type) {
    this.type = type;
  }

  public JsonSchema object() {
    this.type = Type.OBJECT;
    return this;
  }

  public JsonSchema number() {
    this.type = Type.NUMBER;
    return this;
  }

  public JsonSchema bool() {
    this.type = Type.BOOLEAN;
    return this;
  }

  public JsonSchema string() {
    this.type = Type.STRING;
    return this;
  }

  public boolean isArray() {
    return array;
  }

  public void setArray(boolean array) {
    this.array = array;
  }

  public JsonSchema array() {
    this.array = true;
    return this;
  }

  public String getXmlName() {
    return xmlName == null ? name : xmlName;
  }

  public void setXmlName(String xmlName) {
    this.xmlName = xmlName;
  }

  public JsonSchema xmlName(String xmlName) {
    this.xmlName = xmlName;
    return this;
  }

  public List<JsonSchema> getChildSchemas() {
    return childSchemas;
  }

  /** Sets the child schemas to a copy of the given list. */
  public void setChildSchemas(List<JsonSchema> childSchemas) {
    // The maps are not rebuilt here; reindex must follow before lookups see the new children.
    this.childSchemas = new ArrayList<>(childSchemas);
  }

  @Override
  public String toString() {
    // Debug form: an object array a with one string child b prints a:OBJECT[{b:STRING,}], each
    // child followed by a comma.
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
    for (JsonSchema childSchema : childSchemas) {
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
   * Reorders the fields of the given document so that fields named in this schema come first, in
   * schema order, followed by the remaining fields.
   */
  public void apply(JsonNode doc) {
    // Arrays are walked element by element with this same schema, and scalar nodes are left
    // untouched.
    if (doc.isArray()) {
      for (JsonNode element : doc) {
        apply(element);
      }
      return;
    }
    if (!doc.isObject()) {
      return;
    }
    Iterator<Map.Entry<String, JsonNode>> fieldsIt = doc.fields();
    // Fields are copied out first because the object is emptied before being refilled in schema
    // order.
    Map<String, JsonNode> fieldMap = new LinkedHashMap<>();
    while (fieldsIt.hasNext()) {
      Map.Entry<String, JsonNode> field = fieldsIt.next();
      fieldMap.put(field.getKey(), field.getValue());
    }
    ((ObjectNode) doc).removeAll();
    for (JsonSchema childSchema : childSchemas) {
      // Example: children b then a applied to {"c":1,"a":2,"b":3} give {"b":3,"a":2,"c":1}.
      // Removing each matched field keeps it from being written twice, so a duplicate child name
      // matches only once.
      JsonNode value = fieldMap.get(childSchema.name);
      if (value != null) {
        ((ObjectNode) doc).set(childSchema.name, value);
        fieldMap.remove(childSchema.name);
        // Only matched fields are reordered recursively, each with its own child schema; unmatched
        // fields keep their relative order and their contents.
        childSchema.apply(value);
      }
    }
    for (String name : fieldMap.keySet()) {
      ((ObjectNode) doc).set(name, fieldMap.get(name));
    }
  }

  /** Loads a schema from an xsd. */
  public static JsonSchema parseXsd(Source xsd) throws TransformerException {
    String schemaXml;
    // The classpath stylesheet turns the XSD into this class's schema XML, held in memory as a
    // string.
    try (InputStream xslIn = JsonSchema.class.getClassLoader()
        .getResourceAsStream("edu/byu/hbll/borg/util/jsonschema.xsl")) {
      XslTransformer transformer = new XslTransformer(new StreamSource(xslIn));
      StringWriter writer = new StringWriter();
      transformer.transform(xsd, new StreamResult(writer));
      schemaXml = writer.toString();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    try {
      // Unmarshalling triggers afterUnmarshal on each node, so the returned tree is already
      // indexed; IO and JAXB failures are rethrown unchecked.
      JsonSchema schema = (JsonSchema) XmlUtil.unmarshal(new StreamSource(new StringReader(
          schemaXml)), JsonSchema.class);
      return schema;
    } catch (JAXBException e) {
      throw new RuntimeException(e);
    }
  }

}
