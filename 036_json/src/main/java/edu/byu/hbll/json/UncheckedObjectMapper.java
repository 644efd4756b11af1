package edu.byu.hbll.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * An {@link ObjectMapper} whose read, write and tree conversion calls throw no checked exceptions:
 * an {@link IOException} (including {@link JsonProcessingException}) is rethrown wrapped in an
 * {@link UncheckedIOException}.
 */
public class UncheckedObjectMapper extends ObjectMapper {

  private static final long serialVersionUID = 1L;

  /** Creates a mapper with Jackson's default settings. */
  public UncheckedObjectMapper() {}

  /**
   * Creates a mapper with the settings of the given one.
   *
   * @param src the mapper to copy
   */
  public UncheckedObjectMapper(ObjectMapper src) {
    super(src);
  }

  @Override
  public UncheckedObjectMapper copy() {
    return new UncheckedObjectMapper(this);
  }

  /** A read or write that may throw an {@link IOException}. */
  @FunctionalInterface
  private interface IoCall<T> {
    T call() throws IOException;
  }

  private static <T> T unchecked(IoCall<T> call) {
    try {
      return call.call();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public JsonNode readTree(String content) {
    return unchecked(() -> super.readTree(content));
  }

  @Override
  public <T> T readValue(String content, Class<T> valueType) {
    return unchecked(() -> super.readValue(content, valueType));
  }

  @Override
  public <T> T treeToValue(TreeNode n, Class<T> valueType) {
    return unchecked(() -> super.treeToValue(n, valueType));
  }

  @Override
  public String writeValueAsString(Object value) {
    return unchecked(() -> super.writeValueAsString(value));
  }
}
