package edu.byu.hbll.config;

import java.io.BufferedReader;
import java.io.IOException;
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
