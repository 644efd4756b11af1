package edu.byu.hbll.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class holds a String to Object mapping from the given input(s). It provides getters to pull
 * specifically typed objects with default values. The put methods store each value in a precedence
 * group; a later put in the same group overwrites the earlier value for that key.
 *
 * Note that keys are normalized in the form: "/element0/element1/element2", and list elements are
 * stored under "key[i]".
 */
public class Config {

  protected ConcurrentHashMap<String, List<Entry>> map = new ConcurrentHashMap<>();

  /**
   * Put a generic object into this config under the given key.
   *
   */
  public void put(String key, Object value) {
    put(key, value, null);
  }

  /**
   * Put a generic object into this config under the given key, overwriting previous entries in the
   * given group.
   *
   */
  public void put(String key, Object value, Object precedenceGroup) {
    put(key, value, precedenceGroup, false);
  }

  /**
   * Put a generic object into this config under the given key. If {@code forcePrecedence} is true,
   * then this value takes precedence over {@code group = null}.
   *
   */
  public void put(String key, Object value, boolean forcePrecedence) {
    put(key, value, null, forcePrecedence);
  }

  /**
   * Recursive method to build the Config Map.
   *
   * @param key
   *          Any string/number (will be append to path key String)
   * @param value
   *          Any object (null is stored as an empty string); maps and lists are also stored
   *          element by element
   */
  @SuppressWarnings("unchecked")
  protected void put(String key, Object value, Object precedenceGroup, boolean forcePrecedence) {

    key = normalizePath(key);
    if (precedenceGroup == null) {
      precedenceGroup = new Object();
    }

    if (value == null) {
      value = "";
    }

    if (value instanceof Map) {
      Map<String, Object> map = (Map<String, Object>) value;
      put(key, map, precedenceGroup, forcePrecedence);
    } else if (value instanceof List) {
      // If its a List do another recursive call producing key[i] entries
      List<Object> list = (List<Object>) value;
      put(key, list, precedenceGroup, forcePrecedence);
    }

    map.putIfAbsent(key, Collections.synchronizedList(new ArrayList<>()));

    Entry existingEntry = null;
    List<Entry> entries = map.get(key);
    synchronized (entries) {
      for (Entry entry : entries) {
        // create/overwrite key with new values
        if (!entry.group.equals(precedenceGroup)) {
          continue;
        }

        entry.value = value;

        if (forcePrecedence) {
          // remove and add to list to become most preferred
          entries.remove(entry);
          entries.add(entry);
        }

        existingEntry = entry;
        break;
      }

      if (existingEntry == null) {
        entries.add(new Entry(value, precedenceGroup));
      }
    }
  }

  /**
   * Put a list of objects into this config under the given key.
   *
   */
  public void put(String key, List<Object> values) {
    put(key, values, (Object) null);
  }

  /**
   * Put a list of objects into this config under the given key, overwriting previous entries in the
   * given group.
   *
   */
  public void put(String key, List<Object> values, Object precedenceGroup) {
    put(key, values, precedenceGroup, false);
  }

  /**
   * Put a list of objects into this config under the given key. If {@code forcePrecedence} is true,
   * then this value takes precedence over {@code group = null}.
   *
   */
  public void put(String key, List<Object> values, boolean forcePrecedence) {
    put(key, values, null, forcePrecedence);
  }

  /**
   * Adds the given list sequentially into this config
   */
  protected void put(String key, List<Object> values, Object precedenceGroup,
      boolean forcePrecedence) {
    key = normalizePath(key);

    for (int i = 0; i < values.size(); i++) {
      String subPath = key + "[" + i + "]";
      Object vElement = values.get(i);

      put(subPath, vElement, precedenceGroup, forcePrecedence);
    }
  }

  /**
   * Put a map into this config under the given key.
   *
   */
  public void put(String key, Map<String, Object> values) {
    put(key, values, null);
  }

  /**
   * Put a map into this config under the given key, overwriting previous entries in the given
   * {@code group}.
   *
   */
  public void put(String key, Map<String, Object> values, Object group) {
    put(key, values, group, false);
  }

  /**
   * Put a map into this config under the given key. If {@code forcePrecedence} is true, then this
   * value takes precedence over {@code group = null}.
   *
   */
  public void put(String key, Map<String, Object> values, boolean forcePrecedence) {
    put(key, values, null, forcePrecedence);
  }

  /**
   * Recursively adds a Map to run Config.put() on each key/value so they are created as independent
   * objects.
   */
  public void put(String key, Map<String, Object> values, Object precedenceGroup,
      boolean forcePrecedence) {

    for (String vKey : values.keySet()) {
      String subPath =
          normalizePath(key + "/" + vKey);
      Object vValue = values.get(vKey);
      put(subPath, vValue, precedenceGroup, forcePrecedence);
    }
  }

  /**
   * Returns the first cached instance that is not null from the keys and a null object if no key
   * had a value associated to it.
   *
   */
  public Object get(Collection<String> keys) {
    for (String key : keys) {
      Object value = get(key);
      if (value != null) {
        return value;
      }
    }

    return null;
  }

  /**
   * Returns the first cached instance that is not null from the keys cast to the given class and a
   * null object if no key had a value associated to it.
   */
  public <T> T get(Collection<String> keys, Class<T> type) {
    Object value = get(keys);
    @SuppressWarnings("unchecked")
    T valueCasted = (T) value;
    return valueCasted;
  }

  /**
   * Returns the first cached instance that is not null from the keys and the default value if all
   * keys return null.
   *
   * @return The first instance stored at one of the given keys.
   */
  public <T> T get(Collection<String> keys, T defaultValue) {
    T value = defaultValue;
    try {
      Object pulledValue = get(keys);
      if (pulledValue != null
          && (defaultValue == null || defaultValue.getClass().isInstance(pulledValue))) {
        value = (T) pulledValue;
      }
    } catch (Exception e) {
      // do nothing
    }

    return value;
  }

  /**
   * Returns the specific class values in the HashMap for the given key as registered by the put
   * methods if available, otherwise it returns a null value.
   *
   */
  public Object get(String key) {
    if (key == null || key.isEmpty()) {
      return null;
    }

    key = normalizePath(key);
    List<Entry> entries = map.get(key);
    if (entries == null) {
      return null;
    }

    synchronized (entries) {
      return entries.isEmpty() ? null : entries.get(entries.size() - 1).value;
    }
  }

  /**
   * Returns Boolean instance of value, otherwise the default value provided.
   */
  public Boolean get(String key, Boolean defaultValue) {
    Boolean value = defaultValue;

    try {
      Object obj = get(key);
      if (obj instanceof Boolean) {
        value = (Boolean) obj;
      } else {
        String text = obj.toString();
        if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
          value = Boolean.parseBoolean(text);
        }
      }
    } catch (Exception e) {
      // do nothing
    }

    return value;
  }

  /**
   * Generic getter that performs casting to the given class if available.
   */
  public <T> T get(String key, Class<T> type) {
    Object value = get(key);
    @SuppressWarnings("unchecked")
    T valueCasted = (T) value;
    return valueCasted;
  }

  /**
   * Returns double instance of value, otherwise the default value provided.
   */
  public Double get(String key, Double defaultValue) {
    Double value = defaultValue;

    try {
      String text = get(key, "");
      value = Double.parseDouble(text);
    } catch (Exception e) {
      // do nothing
    }

    return value;
  }

  /**
   * Returns float instance of value, otherwise the default value provided.
   */
  public Float get(String key, Float defaultValue) {
    Float value = defaultValue;

    try {
      String text = get(key, "");
      value = Float.parseFloat(text);
    } catch (Exception e) {
      // do nothing
    }

    return value;
  }

  /**
   * Returns int instance of value, otherwise the default value provided.
   */
  public Integer get(String key, Integer defaultValue) {
    Integer value = defaultValue;

    try {
      String text = get(key, "");
      value = Integer.parseInt(text);
    } catch (Exception e) {
      // do nothing
    }

    return value;
  }

  /**
   * Returns long instance of value, otherwise the default value provided.
   */
  public Long get(String key, Long defaultValue) {
    Long value = defaultValue;

    try {
      String text = get(key, "");
      value = Long.parseLong(text);
    } catch (Exception e) {
      // do nothing
    }

    return value;
  }

  /**
   * Returns String instance of value, otherwise the default value provided.
   */
  public String get(String key, String defaultValue) {
    String value = defaultValue;

    try {
      value = get(key).toString();
    } catch (Exception e) {
      // do nothing
    }

    return value;
  }

  /**
   * Returns the key value or the default value if it does not exist.
   */
  public <T> T get(String key, T defaultValue) {
    T value = defaultValue;
    try {
      Object pulledValue = get(key);
      if (pulledValue != null
          && (defaultValue == null || defaultValue.getClass().isInstance(pulledValue))) {
        value = (T) pulledValue;
      }
    } catch (Exception e) {
      // do nothing
    }

    return value;
  }

  /**
   * Returns specific typed objects based off the key or null if nothing is in the config map
   * associated to the key.
   *
   */
  public Boolean getBoolean(String key) {
    Boolean value = get(key, (Boolean) null);
    return value;
  }

  /**
   * Returns specific typed objects based off the key or null if nothing is in the config map
   * associated to the key.
   *
   */
  public Double getDouble(String key) {
    Double value = get(key, (Double) null);
    return value;
  }

  /**
   * Returns specific typed objects based off the key or null if nothing is in the config map
   * associated to the key.
   *
   */
  public Float getFloat(String key) {
    Float value = get(key, (Float) null);
    return value;
  }

  /**
   * Returns specific typed objects based off the key or null if nothing is in the config map
   * associated to the key.
   *
   */
  public Integer getInteger(String key) {
    Integer value = get(key, (Integer) null);
    return value;
  }

  /**
   * Returns specific typed objects based off the key or null if nothing is in the config map
   * associated to the key.
   *
   */
  public Long getLong(String key) {
    Long value = get(key, (Long) null);
    return value;
  }

  /**
   * Returns specific typed objects based off the key or null if nothing is in the config map
   * associated to the key.
   *
   */
  public String getString(String key) {
    String value = get(key, (String) null);
    return value;
  }

  /**
   * Ensures all keys have path separater ("/") before and followed by only one.
   *
   */
  public static String normalizePath(String path) {

    path = "/" + path;

    // remove all double slashes
    path = path.replaceAll("//+", "/");

    return path;
  }

  /**
   * Internal class to maintain the group for a value.
   */
  protected static class Entry {
    Object value;
    Object group;

    protected Entry(Object value, Object group) {
      this.value = value;
      this.group = group;
    }
  }
}
