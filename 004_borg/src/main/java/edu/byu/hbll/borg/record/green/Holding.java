/*
 * Wraps one holding's JSON object and reads its ids, call number, locations, online status and
 * ranking. Locations are rebuilt from the "locations" array on each call, so later edits to the
 * doc are seen on the next call. Online status and ranking both come from the locations, and a
 * lower ranking means more available.
 */
package edu.byu.hbll.borg.record.green;

import edu.byu.hbll.borg.record.JsonRecord;

import java.util.ArrayList;
import java.util.List;

import tools.jackson.databind.JsonNode;

/** Extends {@link JsonRecord} to add Green Holding helper methods. */
public class Holding extends JsonRecord {
  private static final long serialVersionUID = 1L;

  /**
   * Creates a holding from a doc.
   *
   * @param doc The doc
   */
  public Holding(JsonNode doc) {
    super(doc);
  }

  public String getRecordId() {
    return text("recordId");
  }

  public String getHoldingId() {
    return text("holdingId");
  }

  public String getCallNumber() {
    return text("callNumber");
  }

  public List<Location> getLocations() {
    List<Location> locations = new ArrayList<>();

    for (JsonNode location : doc.path("locations")) {
      locations.add(new Location(location));
    }

    return locations;
  }

  public boolean isOnline() {
    for (JsonNode location : doc.path("locations")) {
      // A missing status reads as an empty string, so only an explicit "online" status counts.
      if (location.path("status").asString("").equals("online")) {
        return true;
      }
    }

    return false;
  }

  /**
   * Gets the most available location for this holding.
   *
   * @return The most available location
   */
  public Location getMostAvailableLocation() {
    Location mostAvailableLocation = null;

    for (Location location : getLocations()) {
      if (mostAvailableLocation == null) {
        mostAvailableLocation = location;
      } else {
        // Strict less-than keeps the earlier location on ties, and a location with no ranking
        // counts as Double.MAX_VALUE.
        mostAvailableLocation = location.getRanking() < mostAvailableLocation.getRanking() ? location : mostAvailableLocation;
      }
    }

    return mostAvailableLocation;
  }

  public double getRanking() {
    Location location = getMostAvailableLocation();
    // A holding with no locations gets Double.MAX_VALUE, so it loses to any holding whose ranking
    // is smaller.
    double ranking = location == null ? Double.MAX_VALUE : location.doc().path("ranking").asDouble(Double.MAX_VALUE);
    return ranking;
  }
}
