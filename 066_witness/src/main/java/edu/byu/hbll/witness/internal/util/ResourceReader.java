package edu.byu.hbll.witness.internal.util;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.config.YamlLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ResourceReader {

  /**
   * Deserializes a file in the classpath as a string.
   *
   * @param resourceName the name of the resource
   * @return the resource, or null if it does not exist
   */
  public static String load(String resourceName) {
    try {
      // A name without a leading "/" resolves relative to this class's package.
      URL resourceUrl = ResourceReader.class.getResource(resourceName);
      if (resourceUrl == null) {
        return null;
      }
      // The resource is read through its URL stream, so it may be a plain file or inside a jar.
      String content;
      try (InputStream in = resourceUrl.openStream()) {
        content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      return content;
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  /**
   * Deserializes a YAML file in the classpath.
   *
   * @param resourceName the name of the resource
   * @return the resource
   */
  public static JsonNode loadYaml(String resourceName) {
    try {
      // A missing resource makes load return null, and StringReader then throws
      // NullPointerException.
      JsonNode resource = new YamlLoader().load(new StringReader(load(resourceName)));
      return resource;
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }
}
