package edu.byu.hbll.witness;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.function.Function;
import java.util.function.Predicate;

import lombok.Value;

/**
 * A transformation to apply to a witness.
 *
 *
 * @param pointer A JSON pointer to the value in the witness to apply the transformation to.
 * @param validation A predicate to test before applying the replacement. If the predicate does not
 *        return true, an exception will be thrown.
 * @param replacement A function to generate a replacement value for a value in the JSON document.
 *
 */
@Value
public class Transformation {

  /**
   * The pointer segment "*" selects every element of an array. On an object it is only a literal
   * field name.
   */
  JsonPointer pointer;
  Predicate<JsonNode> validation;
  Function<JsonNode, Object> replacement;

  /**
   * Applies the transformation on a witness. The witness is not modified (a deep copy is made).
   *
   * @param node The witness node
   * @return The witness with the transformation applied (the input witness is unchanged)
   */
  public JsonNode apply(JsonNode node) {
    // Copying first leaves the caller's node unchanged, so transformations can be chained.
    JsonNode nodeCopy = node.deepCopy();
    applyRecurse(nodeCopy, pointer);
    return nodeCopy;
  }

  /**
   * Applies the replacements to the witness recursively.
   *
   * @param node The witness node
   * @param pointer The pointer to apply to the node
   */
  private void applyRecurse(JsonNode node, JsonPointer pointer) {
    // For "/items/2" the first call sees property "items" with index -1, and the next sees "2"
    // with index 2.
    String fieldName = pointer.getMatchingProperty();
    int index = pointer.getMatchingIndex();
    JsonPointer tail = pointer.tail();

    boolean allElements = fieldName.equals("*");

    if (tail.matches()) {
      // Only existing indexes and fields are replaced. Absent ones are skipped, so their
      // validation never runs.
      if (node.isArray() && (allElements || node.has(index))) {
        int start = allElements ? 0 : index;
        int end = allElements ? node.size() : index + 1;
        // Removing and reinserting at the same position keeps the array's order and length.
        for (int i = start; i < end; i++) {
          ((ArrayNode) node).insertPOJO(i, applyOne(((ArrayNode) node).remove(i)));
        }
      } else if (node.isObject() && node.has(fieldName)) {
        ((ObjectNode) node).putPOJO(fieldName, applyOne(node.path(fieldName)));
      }

    } else {
      // path() yields a missing node for absent parts, so recursion down a nonexistent branch
      // changes nothing.
      if (node.isArray() && allElements) {
        node.forEach(n -> applyRecurse(n, tail));
      } else if (node.isArray()) {
        applyRecurse(node.path(index), tail);
      } else {
        applyRecurse(node.path(fieldName), tail);
      }
    }
  }

  /**
   * Applies the transformation to one value in the witness.
   *
   * @param node The witness node
   * @return The transformation applied to the node
   */
  private Object applyOne(JsonNode node) {
    if (validation != null) {
      try {
        // A false result and an exception from the predicate both become AssertionError, so the
        // test fails.
        if (!validation.test(node)) {
          throw new AssertionError("Validation failed on " + pointer + " : " + node);
        }
      } catch (RuntimeException e) {
        throw new AssertionError("Validation failed on " + pointer + " : " + node + " : " + e);
      }
    }

    // A null replacement leaves the value as it was, which allows validation alone.
    if (replacement != null) {
      return replacement.apply(node);
    } else {
      return node;
    }
  }

}
