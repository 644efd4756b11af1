package edu.byu.hbll.witness.internal.util;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.config.YamlLoader;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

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
      // The URL is treated as a file path, so the resource must exist as a plain file on disk, not
      // inside a jar.
      Path file = new File(resourceUrl.getFile()).toPath();
      String content = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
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
