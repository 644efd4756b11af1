package edu.byu.hbll.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A loader for property values. This loader only loads properties that have been registered. It
 * does not find any property values based on a search or pattern. The properties that are loaded
 * are set under the given prefix (the root by default) of the Config object. There is only a single
 * value created for each key which is the current value associated with that property at call time.
 * If a property is added or changed after the call to load(), then they will not be reflected in
 * the Config object.
 */
public class PropertyLoader implements Loader, Cloneable {

  protected ArrayList<String> registry = new ArrayList<>();

  /**
   * Returns a copy of this object with the same register list.
   */
  @Override
  public PropertyLoader clone() {
    try {
      PropertyLoader clone = (PropertyLoader) super.clone();
      clone.registry = (ArrayList<String>) registry.clone();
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
   * Loads the registered properties and returns the Config object.
   *
   * @param config
   *          The Config object to add the properties to (a new one is created if null).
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
    for (String propertyKey : registry) {
      config.put(prefix + propertyKey, System.getProperty(propertyKey), this, false);
    }
    return config;
  }

  /**
   * Registers a property key.
   */
  public PropertyLoader register(String key) {
    registry.add(key);
    return this;
  }

  /**
   * Registers property keys.
   */
  public PropertyLoader register(String... keys) {
    register(Arrays.asList(keys));
    return this;
  }

  /**
   * Registers property keys.
   */
  public PropertyLoader register(List<String> keys) {
    registry.addAll(keys);
    return this;
  }

}
