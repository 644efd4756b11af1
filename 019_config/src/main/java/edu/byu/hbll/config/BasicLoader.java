package edu.byu.hbll.config;

import java.util.ArrayList;

/**
 * Use this class to register basic values instead of relying on file inputs.
 */
public class BasicLoader implements Loader, Cloneable {

  ArrayList<Entry> registry = new ArrayList<>();

  /**
   * Returns a copy of this object with the same register list.
   */
  @Override
  public BasicLoader clone() {
    try {
      BasicLoader clone = (BasicLoader) super.clone();
      clone.registry = (ArrayList<Entry>) registry.clone();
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
   * Loads the registered entries and returns the Config object.
   *
   * @param config
   *          The Config object to add the entries to (a new one is created if null).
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
    for (Entry entry : registry) {
      config.put(prefix + entry.key, entry.value, this, false);
    }
    return config;
  }

  /**
   * Registers a key/value entry.
   */
  public BasicLoader register(String key, Object entry) {
    registry.add(new Entry(key, entry));
    return this;
  }

  /**
   * Class to represent all possible entries to be registered.
   */
  protected static class Entry {
    private final String key;
    private final Object value;

    public Entry(String key, Object value) {
      this.key = key;
      this.value = value;
    }
  }

}
