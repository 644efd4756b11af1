package edu.byu.hbll.itme.util;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Collection;

/**
 * A collection of static helper methods commonly used with Jackson.
 *
 */
public class JsonUtils {
  /**
   * Converts a Jackson JsonNode to a primitive if possible, otherwise returns the JsonNode.
   *
   * @param node the Jackson JsonNode to convert
   * @return a Java object that is a representation of the given Jackson JsonNode
   */
  public static Object asJavaObject(JsonNode node) {

    if (node.isTextual()) {
      return node.asText();
    }

    if (node.isBoolean()) {
      return node.asBoolean();
    }

    if (node.isInt()) {
      return node.asInt();
    }

    // Checked before isDouble so a FloatNode comes back as a Float. The cast cannot lose
    // precision, since the value was a float to begin with.
    if (node.isFloat()) {
      return (float) node.asDouble();
    }

    if (node.isLong()) {
      return node.asLong();
    }

    if (node.isDouble()) {
      return node.asDouble();
    }

    // Any other node comes back unchanged. That includes arrays, objects, nulls and big or short
    // numbers.
    return node;
  }

  /**
   * Removes the node specified by path if regex matches the node's converted value to a string.
   *
   * @param node the Jackson JsonNode to be modified
   * @param path the json pointer path describing a node to be removed. The final result is a
   *     replacement of the selected node.
   * @param regex a regular expression. If the node may replaced with {@code regex} if it matches
   *     the regex. Otherwise it is replaced with the string "REMOVED".
   */
  public static void remove(JsonNode node, String path, String regex) {

    // A malformed pointer makes compile() throw before the node is touched.
    JsonPointer ptr = JsonPointer.compile(path);
    JsonPointer last = ptr.last();
    // If the parent path does not resolve, at() yields a missing node. That is neither an object
    // nor an array, so nothing is changed.
    JsonNode parent = node.at(ptr.head());

    if (parent.isObject()) {
      String fieldName = last.getMatchingProperty();
      JsonNode child = parent.path(fieldName);

      // matches() must cover the whole text. When it does, the regex string itself is stored as
      // the new value. Any other child, including an absent field, is set to "REMOVED".
      if (child.isValueNode() && child.asText().matches(regex)) {
        ((ObjectNode) parent).put(fieldName, regex);
      } else {
        ((ObjectNode) parent).put(fieldName, "REMOVED");
      }
    } else if (parent.isArray()) {
      int index = last.getMatchingIndex();
      JsonNode child = parent.path(index);

      // Removing and then inserting at the same index keeps the array's length and order. Every
      // other element stays at its position.
      if (child.isValueNode() && child.asText().matches(regex)) {
        ((ArrayNode) parent).remove(index);
        ((ArrayNode) parent).insert(index, regex);
      } else {
        ((ArrayNode) parent).remove(index);
        ((ArrayNode) parent).insert(index, "REMOVED");
      }
    }
  }

  /**
   * Removes the node specified by a {@code JsonRemove}.
   *
   * @param node the Jackson JsonNode to be modified
   * @param remove specifies the path of the node to be removed and the regex under which the value
   *     should be replaced instead.
   */
  public static void remove(JsonNode node, JsonRemove remove) {
    remove(node, remove.getPath(), remove.getRegex());
  }

  /**
   * Removes all the nodes specified by the {@code JsonRemove} objects.
   *
   * <p>For more details See {@link JsonUtils#remove(JsonNode, JsonRemove)}
   *
   * @param node the Jackson JsonNode to be modified
   * @param removes removes specifies the paths of the nodes to be removed and the regexes under
   *     which the values should be replaced instead.
   */
  public static void remove(JsonNode node, Collection<? extends JsonRemove> removes) {
    // Entries are applied in the collection's iteration order. A later entry sees the values
    // written by earlier ones.
    removes.forEach(r -> remove(node, r));
  }

  /**
   * Used to specify a node to be removed.
   *
   */
  public static class JsonRemove {
    private String path;
    /**
     * By default every value node matches.
     */
    private String regex = ".*";

    /** Constructs a JsonRemove that will match all values for the specified path. */
    public JsonRemove() {}

    /**
     * Constructs a JsonRemove
     *
     * @param path a json pointer path specifying the value to be replaced. The final result is a
     *     replacement of the selected value. If the value matches regex it will be replaced with
     *     the regex. Otherwise it will be replaced with the string "REMOVED".
     */
    public JsonRemove(String path) {
      this.path = path;
    }

    /**
     * Constructs a JsonRemove
     *
     * @param path a json pointer path specifying the value to be replaced. The final result is a
     *     replacement of the selected value. If the value matches regex it will be replaced with
     *     the regex. Otherwise it will be replaced with the string "REMOVED".
     * @param regex the regular expression under which the node should be replaced if it matches
     *     that regex.
     */
    public JsonRemove(String path, String regex) {
      this.path = path;
      this.regex = regex;
    }

    public String getPath() {
      return path;
    }

    public void setPath(String path) {
      this.path = path;
    }

    public String getRegex() {
      return regex;
    }

    public void setRegex(String regex) {
      this.regex = regex;
    }
  }
}
