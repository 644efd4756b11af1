package edu.byu.hbll.healthcheck.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/** Utility for converting objects to and from JSON. */
public class JsonUtil {

  /**
   * Only static members; MAPPER is shared, so changing its settings changes every caller's output.
   */
  private JsonUtil() {}

  // We expect this to be thread safe
  public static final ObjectMapper MAPPER =
      new ObjectMapper()
          .configure(SerializationFeature.INDENT_OUTPUT, true)
          .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
          .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
          .enable(MapperFeature.USE_WRAPPER_NAME_AS_PROPERTY_NAME)
          .registerModule(new JavaTimeModule())
          .registerModule(new Jdk8Module().configureAbsentsAsNulls(true))
          .setSerializationInclusion(JsonInclude.Include.NON_ABSENT);

  /**
   * Serializes an object to a JSON string.
   *
   * @param obj A POJO.
   * @return A String containing the JSON representation of the object.
   * @throws UncheckedIOException I/O failure.
   */
  public static String toJson(Object obj) throws UncheckedIOException {
    try {
      // Output is indented, dates are written as ISO strings, and nulls and empty Optionals are
      // left out.
      return MAPPER.writeValueAsString(obj);
    } catch (IOException e) {
      // The checked exception is wrapped so callers need no try block; the original stays as the
      // cause.
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Deserializes a JSON string into a JsonNode of unknown type.
   *
   * @param content A JSON String of unknown structure.
   * @return A JsonNode contain the JSON rendered as nested Objects, Arrays, and simple type
   *     objects.
   * @throws UncheckedIOException I/O failure.
   */
  public static JsonNode fromJson(String content) throws UncheckedIOException {
    try {
      return MAPPER.readTree(content);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Deserializes JSON content from a File into a JsonNode of unknown type.
   *
   * @param src A JSON File of unknown structure.
   * @return A JsonNode contain the JSON rendered as nested Objects, Arrays, and simple type
   *     objects.
   * @throws UncheckedIOException I/O failure.
   */
  public static JsonNode fromJson(File src) throws UncheckedIOException {
    try {
      // Missing files, read errors and malformed JSON all end up as the same UncheckedIOException.
      return MAPPER.readTree(src);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Deserializes a JSON string into a POJO.
   *
   * @param <T> The class Type to deserialize into.
   * @param content The JSON to deserialize.
   * @param valueType The Class type for the POJO.
   * @return A POJO constructed from the provided JSON string.
   * @throws UncheckedIOException I/O failure.
   */
  public static <T> T fromJson(String content, Class<T> valueType) throws UncheckedIOException {
    try {
      // Properties with no matching field are ignored, because FAIL_ON_UNKNOWN_PROPERTIES is off.
      return MAPPER.readValue(content, valueType);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
  /**
   * Deserializes a JSON file contents into a POJO.
   *
   * @param <T> The class Type to deserialize into.
   * @param src The JSON to deserialize.
   * @param valueType The Class type for the POJO.
   * @return A POJO constructed from the provided JSON file.
   * @throws UncheckedIOException I/O failure.
   */
  public static <T> T fromJson(File src, Class<T> valueType) throws UncheckedIOException {
    try {
      return MAPPER.readValue(src, valueType);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Converts a Java object into a POJO.
   *
   * @param <T> The Java POJO class Type to convert into.
   * @param fromValue A POJO object.
   * @param toValueType The desired POJO class type for the generated POJO.
   * @return A POJO constructed from the provided Java object.
   */
  public static <T> T fromJson(Object fromValue, Class<T> toValueType) {
    // convertValue reports failures as IllegalArgumentException, so nothing is caught here. The
    // value goes through the mapper's token buffer, not a JSON string.
    return MAPPER.convertValue(fromValue, toValueType);
  }
}
