package edu.byu.hbll.ilsws.client;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Proxy for a json generator that can optionally prevent writing of fields that have null values.
 */
public final class JsonGeneratorProxy {

  private JsonGenerator gen;

  private boolean suppressNulls;

  /** Constructor. */
  public JsonGeneratorProxy(JsonGenerator gen, boolean suppressNulls) {
    this.gen = Objects.requireNonNull(gen, "gen must not be null");
    this.suppressNulls = suppressNulls;
  }

  /**
   * Write the value as a string field, suppressing null values if suppressNulls is set.
   *
   * @param fieldName The field name to write as
   * @param value The value following the field name.
   * @throws IOException Thrown if the value has not be written to the output underlying.
   */
  public void writeStringField(String fieldName, String value) throws IOException {
    if (value != null || !suppressNulls) {
      gen.writeStringField(fieldName, value);
    }
  }

  /**
   * Write the value as a string field, suppressing null values if suppressNulls is set.
   *
   * @param fieldName The field name to write as
   * @param value The value following the field name.
   * @throws IOException Thrown if the value has not be written to the output underlying.
   */
  public void writeStringField(String fieldName, Object value) throws IOException {
    // Null stays null instead of becoming the text "null", so suppression still applies. Other
    // values are written through toString.
    writeStringField(fieldName, Optional.ofNullable(value).map(Object::toString).orElse(null));
  }

  /**
   * Write an object field, suppressing null values if suppressNulls is set.
   *
   * @param fieldName The field name to write as
   * @param obj The object following the field name.
   * @throws IOException Thrown if the value has not be written to the output underlying.
   */
  public void writeObjectField(String fieldName, Object obj) throws IOException {
    if (obj != null || !suppressNulls) {
      gen.writeObjectField(fieldName, obj);
    }
  }

  /**
   * Write a ref-styled field, suppressing null values if suppressNulls is set.
   *
   * @param fieldName The field name to write as
   * @param resource The value for "resource" following the field name.
   * @param key The value for "key" following the field name.
   * @throws IOException Thrown if the value has not be written to the output underlying.
   */
  public void writeResource(String fieldName, String resource, String key) throws IOException {
    // Only key decides suppression; when key is present, a null resource is still written.
    if (key != null) {
      gen.writeObjectFieldStart(fieldName);
      gen.writeStringField("resource", resource);
      gen.writeStringField("key", key);
      gen.writeEndObject();
    } else if (!suppressNulls) {
      gen.writeNullField(fieldName);
    }
  }

  /**
   * Write an address field, suppressing null values if suppressNulls is set.
   *
   * @param addressNumber The address number to write
   * @param address The address of the data to write
   * @throws IOException Thrown if the value has not be written to the output underlying.
   */
  public void writePatronAddress(int addressNumber, IlswsAddress address) throws IOException {
    // The number goes into the field name and resource paths: addressNumber 2 writes address2 with
    // resource /user/patron/address2 and code ref /policy/patronAddress2.
    if (address != null || !suppressNulls) {
      // When nulls are not suppressed, a null address is written as an empty array, not a null
      // field.
      gen.writeArrayFieldStart("address" + addressNumber);
      if (address != null) {
        // Each map entry becomes one element, with the key as the code reference and the value as
        // data. An empty map gives an empty array.
        for (Map.Entry<String, String> entry : address.getEntries().entrySet()) {
          gen.writeStartObject();
          gen.writeStringField("resource", "/user/patron/address" + addressNumber);
          gen.writeObjectFieldStart("fields");
          // This uses the proxy's own suppression. A null entry key omits code when nulls are
          // suppressed and writes code as null otherwise.
          this.writeResource("code", "/policy/patronAddress" + addressNumber, entry.getKey());
          gen.writeStringField("data", entry.getValue());
          gen.writeEndObject();
          gen.writeEndObject();
        }
      }
      gen.writeEndArray();
    }
  }
}
