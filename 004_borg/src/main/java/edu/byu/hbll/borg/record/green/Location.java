package edu.byu.hbll.borg.record.green;

import edu.byu.hbll.borg.record.JsonRecord;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.node.ObjectNode;

/** Extends {@link JsonRecord} to add Location helper methods. */
public class Location extends JsonRecord {
  private static final long serialVersionUID = 1L;

  /**
   * Creates a Location from a doc.
   *
   * @param doc The doc
   */
  public Location(JsonNode doc) {
    // The doc must be an object node; any other node type fails the cast.
    super((ObjectNode) doc);
  }

  public double getRanking() {
    // A missing ranking counts as Double.MAX_VALUE, the least available.
    return doc.path("ranking").asDouble(Double.MAX_VALUE);
  }
}
