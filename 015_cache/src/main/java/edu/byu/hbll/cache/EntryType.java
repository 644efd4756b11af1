package edu.byu.hbll.cache;

import java.time.Instant;
import java.util.Date;

/**
 * How a cached key or value is stored in MongoDB. The id is saved with the value so it can be read
 * back as the same Java type: types MongoDB keeps as they are are stored directly, the others are
 * converted (a Float is read back from a double, a Character from a string, an Instant from its ISO
 * text) and any other object is serialized.
 */
public enum EntryType {
  STRING(0, String.class),
  INTEGER(1, Integer.class),
  LONG(2, Long.class),
  DOUBLE(3, Double.class),
  FLOAT(4, Float.class),
  BOOLEAN(5, Boolean.class),
  BYTE(6, Byte.class),
  SHORT(7, Short.class),
  CHARACTER(8, Character.class),
  DATE(9, Date.class),
  INSTANT(10, Instant.class),
  OBJECT(11, Object.class);

  private final int id;
  private final Class<?> type;

  EntryType(int id, Class<?> type) {
    this.id = id;
    this.type = type;
  }

  /** @return the id stored with a value */
  public int getId() {
    return id;
  }

  /**
   * Gives the type a value is stored as.
   *
   * @param value the key or value
   * @return its type, {@link #OBJECT} for null and for any class not listed
   */
  public static EntryType getType(Object value) {
    for (EntryType entryType : values()) {
      if (entryType != OBJECT && entryType.type.isInstance(value)) {
        return entryType;
      }
    }
    return OBJECT;
  }

  /**
   * Gives the type of a stored id.
   *
   * @param id the id
   * @return the type
   * @throws IllegalArgumentException if no type has the id
   */
  public static EntryType getTypeFromId(int id) {
    for (EntryType entryType : values()) {
      if (entryType.id == id) {
        return entryType;
      }
    }
    throw new IllegalArgumentException("unknown entry type " + id);
  }
}
