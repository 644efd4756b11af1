package edu.byu.hbll.borg.util;

import java.util.ArrayList;
import java.util.List;

public class CollUtil {

  /**
   * Trims each string of a list and leaves out the null and empty ones.
   *
   * @param values the strings, or null
   * @return a new list, empty for null
   */
  public static List<String> trim(List<String> values) {
    List<String> trimmed = new ArrayList<>();
    if (values != null) {
      for (String value : values) {
        if (value != null && !value.trim().isEmpty()) {
          trimmed.add(value.trim());
        }
      }
    }
    return trimmed;
  }
}
