package edu.byu.hbll.config;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;

/**
 * Use this class to register Yaml files on the system to provide configs to an application as a
 * Config object.
 */
public class YamlLoader implements Loader, Cloneable {

  static final Logger logger = LoggerFactory.getLogger(YamlLoader.class);

  protected ArrayList<Path> registry = new ArrayList<>();

  /**
   * Returns a copy of this object with the same register list.
   */
  @Override
  public YamlLoader clone() {
    try {
      YamlLoader clone = (YamlLoader) super.clone();
      clone.registry = (ArrayList<Path>) registry.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e);
    }
  }

  @Override
  public Config load() {
    return load((Config) null);
  }

  @Override
  public Config load(String prefix) {
    return load(null, prefix);
  }

  @Override
  public Config load(Config config) {

    return load(config, null);
  }

  
  /**
   * Loads the registered files and returns the Config object.
   *
   * @param config
   *          The Config object to add the loaded values to (a new one is created if null).
   * @param prefix
   *          The string prefix to add to all keys
   */
  @Override
  public Config load(Config config, String prefix) {
    if (config == null) {
      config = new Config();
    }
    if (prefix == null) {
      prefix = "/";
    }
    for (Path path : registry) {
      Yaml yaml = new Yaml();
      try (BufferedReader reader = Files.newBufferedReader(path)) {
        Object value = yaml.load(reader);
        // note: this is the only loader without something inside it to append to the prefix
        config.put(prefix, value, this, false);
      } catch (IOException e) {
        logger.error("Thrown while loading configuration from " + path + ": " + e.toString() + ": "
            + e.getMessage());
      }
    }
    return config;
  }

  /**
   * Reads YAML files into one JSON tree. Objects are merged field by field, a later file winning;
   * any other value of a later file replaces the earlier one.
   *
   * @param paths the files
   * @return the merged tree, or a missing node if no file has content
   * @throws IOException if a file can't be read
   */
  public JsonNode load(Path... paths) throws IOException {
    Reader[] readers = new Reader[paths.length];
    try {
      for (int i = 0; i < paths.length; i++) {
        readers[i] = Files.newBufferedReader(paths[i]);
      }
      return load(readers);
    } finally {
      for (Reader reader : readers) {
        if (reader != null) {
          reader.close();
        }
      }
    }
  }

  /**
   * Reads YAML documents into one JSON tree, merged as {@link #load(Path...)} merges files.
   *
   * @param readers the documents
   * @return the merged tree, or a missing node if no document has content
   * @throws IOException if a document can't be read
   */
  public JsonNode load(Reader... readers) throws IOException {
    ObjectMapper mapper = new ObjectMapper();
    JsonNode result = MissingNode.getInstance();
    for (Reader reader : readers) {
      Object value = new Yaml().load(reader);
      if (value != null) {
        result = merge(result, mapper.valueToTree(value));
      }
    }
    return result;
  }

  private static JsonNode merge(JsonNode base, JsonNode update) {
    if (!base.isObject() || !update.isObject()) {
      return update;
    }
    ObjectNode merged = (ObjectNode) base;
    update.fields().forEachRemaining(
        field -> merged.set(field.getKey(), merge(merged.path(field.getKey()), field.getValue())));
    return merged;
  }

  /**
   * Registers a YAML file path.
   */
  public YamlLoader register(Path path) {
    registry.add(path);
    return this;
  }

  /**
   * Registers YAML file paths.
   */
  public YamlLoader register(Path... paths) {
    register(Arrays.asList(paths));
    return this;
  }

  /**
   * Registers YAML file paths.
   */
  public YamlLoader register(List<Path> paths) {
    registry.addAll(paths);
    return this;
  }

}
