package edu.byu.hbll.borg.record;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import edu.byu.hbll.borg.util.JsonUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.JsonNodeFactory;
import tools.jackson.databind.node.ObjectNode;

/**
 * A representation of a record that has a JSON-friendly format. A JSON record is not very practical
 * since there are no requirements, except that it is in JSON format.
 */
public class JsonRecord implements Cloneable, Serializable, JsonResponse {
  private static final long serialVersionUID = 1L;
  /**
   * One shared static mapper is used for cloning, serializing, hashing and Java serialization.
   * Being static, it is never written out with the record.
   */
  private static ObjectMapper mapper = JsonUtils.newObjectMapper();
  protected ObjectNode doc;
  /**
   * This is not written by writeObject, so it is null after Java deserialization.
   */
  protected String data;

  public JsonRecord() {
    doc = JsonNodeFactory.instance.objectNode();
  }

  @JsonCreator
  public JsonRecord(JsonNode doc) {
    Objects.requireNonNull(doc, "doc cannot be null");
    // The cast throws ClassCastException if the node is not a JSON object, for example an array.
    this.doc = (ObjectNode) doc;
  }

  /**
   * Gets the data document associated with this record. Changes to the returned document will affect
   * this object.
   */
  @JsonValue
  public ObjectNode doc() {
    return doc;
  }

  /**
   * Sets the data document associated with this record.
   */
  public void doc(ObjectNode doc) {
    Objects.requireNonNull(doc, "doc cannot be null");
    this.doc = doc;
  }

  /**
   * Gets a field as a list of JSON nodes.
   */
  public List<JsonNode> list(String... fieldNames) {
    JsonNode node = doc;
    for (String fieldName : fieldNames) {
      // path() gives a missing node rather than null, so an absent intermediate field does not
      // throw.
      node = node.path(fieldName);
    }

    return JsonUtils.list(node);
  }

  /**
   * Gets the text found in this field. If the field is not found then null will be returned.
   */
  public String text(String... fieldNames) {
    JsonNode node = doc;
    for (String fieldName : fieldNames) {
      node = node.path(fieldName);
    }

    String value = node.asString(null);
    return value;
  }

  /**
   * Gets the boolean found in this field. If the field is not found then false will be returned.
   */
  public boolean bool(String... fieldNames) {
    JsonNode node = doc;
    for (String fieldName : fieldNames) {
      node = node.path(fieldName);
    }

    boolean value = node.asBoolean();
    return value;
  }

  /**
   * Gets all of the fields and their children stored in this record.
   */
  public Map<String, JsonNode> fields() {
    // LinkedHashMap keeps the document's field order. The map is new, but its values are the live
    // nodes of this record.
    Map<String, JsonNode> fieldMap = new LinkedHashMap<>();

    for (Map.Entry<String, JsonNode> field : doc.properties()) {
      fieldMap.put(field.getKey(), field.getValue());
    }

    return fieldMap;
  }

  /**
   * A new deep copy of this object.
   */
  @Override
  public JsonRecord clone() {
    try {
      JsonRecord clone = (JsonRecord) super.clone();

      // The serialize-then-parse round trip makes the clone's doc share no nodes with this one.
      // data is a String and is shared as is.
      clone.doc = (ObjectNode) mapper.readTree(mapper.writeValueAsString(doc));
      return clone;
    } catch (CloneNotSupportedException e) {
      // this should never happen since we are cloneable
      throw new InternalError();
    }
  }

  /**
   * Gets the data in this record in JSON format.
   */
  @Override
  public String toString() {
    return serialize();
  }

  /**
   * Gets the data in this record in JSON format.
   */
  public String serialize() {
    return mapper.writeValueAsString(doc);
  }

  private void writeObject(ObjectOutputStream oos) throws IOException {
    // Only the JSON text of doc is written. data is left out.
    oos.writeObject(serialize());
  }

  private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
    // The cast fails if the stream held JSON that is not an object.
    doc = (ObjectNode) mapper.readTree((String) ois.readObject());
  }

  /**
   * Transforms the records into a list of json nodes.
   */
  public static List<JsonNode> transform(Collection<? extends JsonRecord> records) {
    // This returns the live doc nodes, not copies.
    return records.stream().map(r -> r.doc).collect(Collectors.toList());
  }

  /**
   * Gets the md5 hash of this json record.
   */
  public String md5() {
    // The hash follows the exact serialized text. Anything that changes that output, such as field
    // order, changes the hash.
    return DigestUtils.md5Hex(serialize());
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

}
