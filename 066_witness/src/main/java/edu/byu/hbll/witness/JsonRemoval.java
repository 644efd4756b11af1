package edu.byu.hbll.witness;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * In our tests we need to be able to remove non-deterministic elements caused by such things as
 * port numbers, dates, or absolute file paths. Register various json paths and their expected value
 * that need to be removed from some json object.
 */
public class JsonRemoval {

  private Predicate<JsonNode> validation;

  private List<String> path;

  /**
   * Constructs a JsonRemoval object using path array with no validation.
   *
   * @param path the path array
   */
  public JsonRemoval(String... path) {
    this(null, path);
  }

  /**
   * Constructs a JsonRemoval object using path list with no validation.
   *
   * @param path the path list
   */
  public JsonRemoval(List<String> path) {
    this(null, path);
  }

  /**
   * Constructs a JsonRemoval object using path array.
   *
   * @param validation a predicate that must be satisfied for the removal to occur
   * @param path the path array
   */
  public JsonRemoval(Predicate<JsonNode> validation, String... path) {
    this(validation, Arrays.asList(path));
  }

  /**
   * Constructs a JsonRemoval object using path list.
   *
   * @param validation a predicate that must be satisfied for the removal to occur
   * @param path the path list
   */
  public JsonRemoval(Predicate<JsonNode> validation, List<String> path) {
    this.validation = validation;
    // This is an unmodifiable view, not a copy. Changes to the list or varargs array passed in
    // show through.
    this.path = Collections.unmodifiableList(path);
  }

  /**
   * Remove the nodes defined by the path and validate the removed nodes.
   *
   * @param node the node to remove the elements from
   * @return the node
   */
  public JsonNode remove(JsonNode node) {
    remove(node, path);
    return node;
  }

  /**
   * Remove a path from the node.
   *
   * @param node the node to remove from
   * @param path the remaining path to remove
   * @return true if last element needs to be set to "REMOVED"
   */
  private boolean remove(JsonNode node, List<String> path) {

    // An empty path means this node is the target. Validation runs here, and true tells the parent
    // object to replace the field with "REMOVED". At top level the result is ignored, so only
    // validation happens.
    if (path.size() == 0) {
      if (validation == null || validation.test(node)) {
        return true;
      } else {
        // AssertionError makes a failed validation fail the test.
        throw new AssertionError("Validation failed on " + node);
      }
    }

    // Arrays consume no path segment: the same path is applied to every element, and elements
    // themselves are never replaced.
    if (node.isArray()) {
      for (JsonNode element : node) {
        remove(element, path);
      }
    } else if (node.isObject()) {

      String childName = path.get(0);
      // An absent field yields a missing node. If it is the last segment and validation passes,
      // the field is added as "REMOVED".
      JsonNode childNode = node.path(childName);

      List<String> subPath = path.subList(1, path.size());
      if (remove(childNode, subPath)) {
        ((ObjectNode) node).put(childName, "REMOVED");
      }
    }

    // A scalar with path segments still remaining is left untouched.
    return false;
  }

  /** @return the validation */
  public Predicate<JsonNode> getValidation() {
    return validation;
  }

  /** @return the path */
  public List<String> getPath() {
    return path;
  }
}
