package edu.byu.hbll.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

/**
 * Creates preconfigured {@link ObjectMapper}s and {@link UncheckedObjectMapper}s by copying shared
 * templates.
 */
public final class ObjectMapperFactory {

  /**
   * Only static factory methods; no instances.
   */
  private ObjectMapperFactory() {}

  @SuppressWarnings("checkstyle:VisibilityModifier")
  @Deprecated
  private static final ObjectMapper DEFAULT_TEMPLATE =
      new UncheckedObjectMapper()
          .configure(SerializationFeature.INDENT_OUTPUT, true)
          .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
          .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
          .enable(MapperFeature.USE_WRAPPER_NAME_AS_PROPERTY_NAME)
          .registerModule(new JavaTimeModule())
          .registerModule(new Jdk8Module().configureAbsentsAsNulls(true))
          .setSerializationInclusion(JsonInclude.Include.NON_ABSENT);

  /**
   * Unlike the deprecated template, output is not indented and a single JSON value is accepted
   * where an array is expected.
   */
  private static final ObjectMapper DEFAULT_CHECKED_TEMPLATE =
      new ObjectMapper()
          .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
          .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
          .enable(MapperFeature.USE_WRAPPER_NAME_AS_PROPERTY_NAME)
          .registerModule(new JavaTimeModule())
          .registerModule(new Jdk8Module().configureAbsentsAsNulls(true))
          .setSerializationInclusion(JsonInclude.Include.NON_ABSENT)
          .enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);

  /**
   * Must stay below DEFAULT_CHECKED_TEMPLATE: static fields initialize in textual order, so
   * declaring it earlier would pass null to the constructor.
   */
  private static final UncheckedObjectMapper DEFAULT_UNCHECKED_TEMPLATE =
      new UncheckedObjectMapper(DEFAULT_CHECKED_TEMPLATE);

  /**
   * Create a {@link UncheckedObjectMapper} with the older default settings, including indented
   * output.
   *
   * @return a new UncheckedObjectMapper
   */
  @Deprecated
  public static UncheckedObjectMapper newDefault() {
    // The cast holds only while copy() on this template returns an UncheckedObjectMapper;
    // otherwise it throws ClassCastException.
    return (UncheckedObjectMapper) DEFAULT_TEMPLATE.copy();
  }

  /**
   * Create a {@link ObjectMapper} with default settings.
   *
   * @return a new ObjectMapper
   */
  public static ObjectMapper newChecked() {
    // Returns a copy so callers can reconfigure their mapper without changing the shared template.
    return DEFAULT_CHECKED_TEMPLATE.copy();
  }

  /**
   * Create a {@link UncheckedObjectMapper} with default settings.
   *
   * @return a new UncheckedObjectMapper
   */
  public static UncheckedObjectMapper newUnchecked() {
    return (UncheckedObjectMapper) DEFAULT_UNCHECKED_TEMPLATE.copy();
  }
}
