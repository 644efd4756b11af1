/*
 * Masks chosen fields of a JSON tree in place by overwriting them with the text "IGNORED". A path
 * of field names is followed through objects, while arrays apply the remaining path to each
 * element. An optional predicate checks each found value first and throws AssertionError if it
 * fails.
 */
package edu.byu.hbll.witness;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.function.Predicate;

import lombok.Value;

@Value
public class Ignorable {

  private Predicate<JsonNode> validation;

  private List<String> path;

  public Ignorable(String... path) {
    this(null, path);
  }

  public Ignorable(List<String> path) {
    this(null, path);
  }

  public Ignorable(Predicate<JsonNode> validation, String... path) {
    this(validation, List.of(path));
  }

  public Ignorable(Predicate<JsonNode> validation, List<String> path) {
    this.validation = validation;
    // Copying keeps the path fixed even if the caller's list changes later.
    this.path = List.copyOf(path);
  }

  /** Performs ignoring logic on a json node based on the given path. */
  public JsonNode apply(JsonNode node) {
    this.apply(node, this.path);
    return node;
  }

  /** Returns true when the end of the path has been reached. */
  private boolean apply(JsonNode node, List<String> path) {
    if (path.size() == 0) {
      if (validation != null && !node.isMissingNode()) {
        if (!validation.test(node)) {
          throw new AssertionError("Validation failed on " + node);
        }
      }
      return true;
    } else if (node.isArray()) {
      // Array elements use up no path segment, so ["a","b"] also reaches a.b inside every element
      // of an array.
      for (var el : node) {
        apply(el, path);
      }
    } else if (node.isObject()) {
      var childName = path.get(0);
      var childNode = node.path(childName);
      var subPath = path.subList(1, path.size());
      var isNull = apply(childNode, subPath);
      // Only the parent object can replace the child, so the end-of-path result is acted on here;
      // has() skips fields that are absent.
      if (isNull && node.has(childName)) {
        ((ObjectNode) node).put(childName, "IGNORED");
      }
    }
    return false;
  }
}
