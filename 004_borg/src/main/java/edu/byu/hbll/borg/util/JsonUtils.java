/*
 * Helpers for reading and building Jackson JSON trees. One shared mapper from newObjectMapper
 * backs parse, clone and toJson, so its settings apply to all three. path and pathAsText walk
 * field names recursively and fan out across arrays, and merge folds object nodes into one fresh
 * tree through mergeInto.
 */
package edu.byu.hbll.borg.util;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.MapperFeature;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.SerializationFeature;
import tools.jackson.databind.json.JsonMapper;
import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.JsonNodeFactory;
import tools.jackson.databind.node.MissingNode;
import tools.jackson.databind.node.ObjectNode;
import tools.jackson.module.jakarta.xmlbind.JakartaXmlBindAnnotationModule;

public class JsonUtils {
  private static final JsonNodeFactory factory = JsonNodeFactory.instance;
  private static final ObjectMapper mapper = newObjectMapper();

  public static ObjectMapper newObjectMapper() {
    // Null or empty values are left out on output and output is indented; Jakarta XML binding
    // annotations are read only as a secondary source, so Jackson annotations win where both
    // exist.
    return JsonMapper.builder()
        .changeDefaultPropertyInclusion(
            incl -> incl.withValueInclusion(JsonInclude.Include.NON_EMPTY))
        .enable(SerializationFeature.INDENT_OUTPUT)
        .addModule(
            new JakartaXmlBindAnnotationModule()
                .setPriority(JakartaXmlBindAnnotationModule.Priority.SECONDARY))
        .enable(MapperFeature.USE_WRAPPER_NAME_AS_PROPERTY_NAME)
        .build();
  }

  public static List<JsonNode> toList(JsonNode node) {
    List<JsonNode> list = new ArrayList<>();
    // A non-array node, including a missing or null node, becomes a one-element list rather than
    // an empty one.
    if (node.isArray()) {
      for (JsonNode child : (ArrayNode) node) {
        list.add(child);
      }
    } else {
      list.add(node);
    }
    return list;
  }

  public static List<JsonNode> list(JsonNode node) {
    List<JsonNode> children = new ArrayList<>();
    // Iterating an object yields its field values, an array its elements, and a scalar nothing.
    for (JsonNode child : node) {
      children.add(child);
    }
    return children;
  }

  public static MissingNode missingNode() {
    // Asking a fresh empty object for an absent field returns a MissingNode.
    return (MissingNode) JsonNodeFactory.instance.objectNode().path("a");
  }

  public static List<String> toTextList(JsonNode node) {
    return toList(node).stream().map(e -> e.asString()).collect(Collectors.toList());
  }

  public static List<JsonNode> toTextNodes(Collection<?> values) {
    if (values == null) {
      // A null collection gives an empty list; each element must be non-null, since toString is
      // called on it.
      return new ArrayList<>();
    }
    return values.stream()
        .map(value -> factory.stringNode(value.toString()))
        .collect(Collectors.toList());
  }

  public static JsonNode clone(JsonNode node) {
    try {
      // Copies by writing the tree to JSON text and reading it back; any failure is rethrown
      // unchecked.
      return mapper.readTree(mapper.writeValueAsString(node));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static List<JsonNode> path(JsonNode node, String... fieldNames) {
    // Base case: a missing node from an absent field contributes nothing, while any other node,
    // JSON null included, is the single result.
    if (fieldNames.length == 0) {
      if (node.isMissingNode()) {
        return Collections.emptyList();
      } else {
        return Arrays.asList(node);
      }
    }

    // Get the child node and the remaining field names
    JsonNode childNode = node.path(fieldNames[0]);
    String[] childFieldNames = Arrays.copyOfRange(fieldNames, 1, fieldNames.length);

    List<JsonNode> nodes = new ArrayList<>();

    // Arrays fan out: for {"a":[{"b":1},{"b":2}]} and fields a, b, each element is followed with
    // b, giving [1, 2].
    if (childNode.isArray()) {
      for (JsonNode element : childNode) {
        nodes.addAll(path(element, childFieldNames));
      }
    } else {
      nodes.addAll(path(childNode, childFieldNames));
    }

    return nodes;
  }

  public static List<String> pathAsText(JsonNode node, String... fieldNames) {
    return path(node, fieldNames).stream().map(n -> n.asString()).collect(Collectors.toList());
  }

  public static JsonNode parse(String json) {
    try {
      return mapper.readTree(json);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Merges nodes into a new object node: a later node's field wins, and two objects under one name
   * are merged field by field. Missing nodes add nothing.
   */
  public static JsonNode merge(JsonNode... nodes) {
    ObjectNode merged = JsonNodeFactory.instance.objectNode();
    for (JsonNode node : nodes) {
      mergeInto(merged, node);
    }
    return merged;
  }

  /**
   * Recurses only when both old and new values are objects; anything else, arrays included,
   * replaces the old value. Incoming values are deep-copied, so later recursion edits copies, not
   * the caller's nodes. Example: merging {"a":{"x":1}} then {"a":{"y":2},"b":3} gives
   * {"a":{"x":1,"y":2},"b":3}.
   */
  private static void mergeInto(ObjectNode target, JsonNode source) {
    for (Map.Entry<String, JsonNode> field : source.properties()) {
      JsonNode existing = target.get(field.getKey());
      if (existing != null && existing.isObject() && field.getValue().isObject()) {
        mergeInto((ObjectNode) existing, field.getValue());
      } else {
        target.set(field.getKey(), field.getValue().deepCopy());
      }
    }
  }

  public static String toJson(Object value) throws IOException {
    // Output follows the shared mapper's settings, so it is indented and omits empty values.
    return mapper.writeValueAsString(value);
  }
}
