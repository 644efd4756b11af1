/*
 * Tests values against three widening notions of absence: null; empty, which adds empty strings,
 * arrays, collections and maps, zero numbers and false; and clear, which also takes
 * whitespace-only strings. The ifClear, ifEmpty and ifNull methods return the first value that
 * does not meet their test, or else the last value. The isClear, isEmpty and isNull methods report
 * whether every value meets it. Both kinds delegate the per-value test to isClearSingle and
 * isEmptySingle.
 */
package edu.byu.hbll.borg.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * NullUtil class.
 */
public class NullUtil {

  /**
   * Returns the first value that is not null, empty or whitespace, or the last value if there is
   * none.
   *
   * @param value the values to check, may be null
   * @return the first non-clear value, or the last value
   */
  @SafeVarargs
  public static <T> T ifClear(T... value) {
    // A null varargs array yields null; otherwise at least one value is needed, because the
    // fallback reads the last element. Example: ifClear(null, "  ", "x") gives "x", while
    // ifClear(null, " ") gives " ".
    if (value == null) {
      return null;
    }

    for (T val : value) {
      if (!isClearSingle(val)) {
        return val;
      }
    }
    T last = value[value.length - 1];
    return last;
  }

  @SafeVarargs
  public static <T> T ifEmpty(T... value) {
    if (value == null) {
      return null;
    }

    // Zero and false count as empty, so ifEmpty(0, 5) gives 5.
    for (T val : value) {
      if (!isEmptySingle(val)) {
        return val;
      }
    }
    T last = value[value.length - 1];
    return last;
  }

  @SafeVarargs
  public static <T> T ifNull(T... value) {
    if (value == null) {
      return null;
    }

    for (T val : value) {
      if (val != null) {
        return val;
      }
    }
    T last = value[value.length - 1];
    return last;
  }

  public static boolean isClear(Object... value) {
    // A null array, or a call with no arguments, counts as clear.
    if (value == null) {
      return true;
    }

    for (Object val : value) {
      if (val != null && !isClearSingle(val)) {
        return false;
      }
    }
    return true;
  }

  public static boolean isEmpty(Object... value) {
    if (value == null) {
      return true;
    }

    for (Object val : value) {
      if (val != null && !isEmptySingle(val)) {
        return false;
      }
    }
    return true;
  }

  public static boolean isNull(Object... value) {
    if (value == null) {
      return true;
    }

    for (Object val : value) {
      if (val != null) {
        return false;
      }
    }
    return true;
  }

  private static boolean isClearSingle(Object value) {
    if (value == null) {
      return true;
    }

    // Strings are judged after trimming; every other type falls back to the emptiness test.
    if (value instanceof String) {
      if (!isClearSingle((String) value)) {
        return false;
      }
    } else {
      if (!isEmptySingle(value)) {
        return false;
      }
    }

    return true;
  }

  private static boolean isClearSingle(String value) {
    return value.trim().isEmpty();
  }

  private static boolean isEmptySingle(Object value) {
    if (value == null) {
      return true;
    }

    if (value instanceof String) {
      if (!isEmptySingle((String) value)) {
        return false;
      }
    } else if (value.getClass().isArray()) {
      // Reflection reads the length, so primitive arrays such as int[] are covered too.
      if (Array.getLength(value) != 0) {
        return false;
      }
    } else if (value instanceof Number) {
      if (!isEmptySingle((Number) value)) {
        return false;
      }
    } else if (value instanceof Boolean) {
      if (!isEmptySingle((Boolean) value)) {
        return false;
      }
    } else if (value instanceof Collection) {
      if (!isEmptySingle((Collection) value)) {
        return false;
      }
    } else if (value instanceof Map) {
      if (!isEmptySingle((Map) value)) {
        return false;
      }
    } else {
      // any other non-null object is not empty
      return false;
    }

    return true;
  }

  private static boolean isEmptySingle(Boolean value) {
    // Unboxes the value, so false is empty and true is not.
    return !value;
  }

  private static boolean isEmptySingle(Collection value) {
    return value.isEmpty();
  }

  private static boolean isEmptySingle(Map value) {
    return value.isEmpty();
  }

  private static boolean isEmptySingle(Number value) {
    // Compares as a double, so 0, 0L and -0.0 are empty while NaN is not.
    return value.doubleValue() == 0.0;
  }

  private static boolean isEmptySingle(String value) {
    return value.isEmpty();
  }
}
