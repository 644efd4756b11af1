package edu.byu.hbll.witness.internal.util;

import com.fasterxml.jackson.databind.JsonNode;
import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the witnesses that load test data. */
public final class InternalUtils {

  private static final UncheckedObjectMapper MAPPER = ObjectMapperFactory.newUnchecked();

  private InternalUtils() {}

  /** @return a YAML class path resource (e.g. {@code /data.yml}) as a JSON tree */
  public static JsonNode readYamlResource(String resourceName) {
    return ResourceReader.loadYaml(resourceName);
  }

  /** @return the field names of an object node, in order (none for other nodes) */
  public static List<String> getFieldNames(JsonNode node) {
    List<String> names = new ArrayList<>();
    node.fieldNames().forEachRemaining(names::add);
    return names;
  }

  /** @return the node as plain Java: String, Integer, Long, Double, Boolean, List, Map or null */
  public static Object asJavaObject(JsonNode node) {
    return MAPPER.convertValue(node, Object.class);
  }
}
