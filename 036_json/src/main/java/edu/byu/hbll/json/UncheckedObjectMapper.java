package edu.byu.hbll.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.Writer;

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
  public JsonNode readTree(byte[] content) {
    return unchecked(() -> super.readTree(content));
  }

  @Override
  public JsonNode readTree(InputStream in) {
    return unchecked(() -> super.readTree(in));
  }

  @Override
  public JsonNode readTree(File file) {
    return unchecked(() -> super.readTree(file));
  }

  @Override
  public <T> T readValue(String content, Class<T> valueType) {
    return unchecked(() -> super.readValue(content, valueType));
  }

  @Override
  public <T> T readValue(String content, TypeReference<T> valueTypeRef) {
    return unchecked(() -> super.readValue(content, valueTypeRef));
  }

  @Override
  public <T> T readValue(String content, JavaType valueType) {
    return unchecked(() -> super.readValue(content, valueType));
  }

  @Override
  public <T> T readValue(byte[] src, Class<T> valueType) {
    return unchecked(() -> super.readValue(src, valueType));
  }

  @Override
  public <T> T readValue(InputStream src, Class<T> valueType) {
    return unchecked(() -> super.readValue(src, valueType));
  }

  @Override
  public <T> T readValue(File src, Class<T> valueType) {
    return unchecked(() -> super.readValue(src, valueType));
  }

  @Override
  public <T> T treeToValue(TreeNode n, Class<T> valueType) {
    return unchecked(() -> super.treeToValue(n, valueType));
  }

  @Override
  public String writeValueAsString(Object value) {
    return unchecked(() -> super.writeValueAsString(value));
  }

  @Override
  public byte[] writeValueAsBytes(Object value) {
    return unchecked(() -> super.writeValueAsBytes(value));
  }

  @Override
  public void writeValue(File resultFile, Object value) {
    unchecked(() -> {
      super.writeValue(resultFile, value);
      return null;
    });
  }

  @Override
  public void writeValue(OutputStream out, Object value) {
    unchecked(() -> {
      super.writeValue(out, value);
      return null;
    });
  }

  @Override
  public void writeValue(Writer w, Object value) {
    unchecked(() -> {
      super.writeValue(w, value);
      return null;
    });
  }
}
