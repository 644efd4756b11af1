package edu.byu.hbll.json;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A JSON value with the name it stands under. Iterating a field gives its children: the fields of
 * an object, the elements of an array (keyed by their index), a scalar itself, and nothing for a
 * missing or null value.
 */
public class JsonField implements Iterable<JsonField> {

  private final String key;
  private final JsonNode value;

  /**
   * Creates a field with no name.
   *
   * @param value the value
   */
  public JsonField(JsonNode value) {
    this(null, value);
  }

  /**
   * Creates a field.
   *
   * @param key the name
   * @param value the value
   */
  public JsonField(String key, JsonNode value) {
    this.key = key;
    this.value = value;
  }

  public String getKey() {
    return key;
  }

  public JsonNode getValue() {
    return value;
  }

  @Override
  public Iterator<JsonField> iterator() {
    List<JsonField> children = new ArrayList<>();
    if (value == null || value.isMissingNode() || value.isNull()) {
      return children.iterator();
    } else if (value.isObject()) {
      value.fields().forEachRemaining(e -> children.add(new JsonField(e.getKey(), e.getValue())));
    } else if (value.isArray()) {
      for (int i = 0; i < value.size(); i++) {
        children.add(new JsonField(String.valueOf(i), value.get(i)));
      }
    } else {
      children.add(this);
    }
    return children.iterator();
  }
}
