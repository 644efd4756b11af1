package edu.byu.hbll.box.internal.util;

import com.fasterxml.jackson.databind.JsonNode;

/** JSON helpers. */
public class JsonUtils {

  /**
   * Follows a dotted path, such as "record.id", into the node.
   *
   * @param node the node
   * @param path the field names joined by dots
   * @return the node there, or a missing node
   */
  public static JsonNode dotPath(JsonNode node, String path) {
    for (String field : path.split("\\.")) {
      node = node.path(field);
    }
    return node;
  }
}
