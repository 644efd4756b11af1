package edu.byu.hbll.neon.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.io.UncheckedIOException;

/** JSON helpers shared by the database and the JSON writers. */
public class JsonUtils {

  private static final ObjectMapper mapper = newObjectMapper();

  /** A mapper that writes java.time values as ISO strings. */
  public static ObjectMapper newObjectMapper() {
    return new ObjectMapper().registerModule(new JavaTimeModule())
        .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
  }

  /** Parses JSON text. */
  public static JsonNode deserialize(String json) {
    try {
      return mapper.readTree(json);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
