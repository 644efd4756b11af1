package edu.byu.hbll.borg.record.green;

import com.fasterxml.jackson.annotation.JsonCreator;

import edu.byu.hbll.borg.record.JsonRecord;
import edu.byu.hbll.borg.record.green.HoldingComparator.Component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.JsonNodeFactory;
import tools.jackson.databind.node.ObjectNode;

/** Extends JsonRecord to add Green Record helper methods. */
public class GreenRecord extends JsonRecord {
  private static final long serialVersionUID = 1L;

  public GreenRecord() {
    super();
  }

  @JsonCreator
  public GreenRecord(JsonNode doc) {
    super(doc);
  }

  public GreenRecord(String institution, String recordId) {
    super();
    doc.putObject("institution").put("id", institution);
    doc.put("recordId", recordId);
  }

  /**
   * Gets the record id.
   *
   * @return The record id
   */
  public String getRecordId() {
    return text("recordId");
  }

  public String getWorkId() {
    return text("workId");
  }

  /**
   * Gets the source.
   *
   * @return The source
   */
  public String getSource() {
    return text("source");
  }

  /**
   * Gets the source record id.
   *
   * @return The source record id
   */
  public String getSourceRecordId() {
    return text("sourceRecordId");
  }

  /**
   * Gets the institution id.
   *
   * @return The institution id
   */
  public String getInstitution() {
    return text("institution", "id");
  }

  /**
   * Gets a short record for the Green Record.
   *
   * @return The short record
   */
  public ShortRecord toShortRecord() {
    ShortRecord shortRecord = new ShortRecord();
    ObjectNode sdoc = shortRecord.doc();

    sdoc.put("workId", text("workId"));
    sdoc.put("recordId", text("recordId"));
    sdoc.put("title", text("title"));
    sdoc.put("subtitle", text("subtitle"));
    // Only the first creator, publisher and image go into the short record; missing ones become
    // "".
    sdoc.put("creator", doc.path("creators").path(0).path("value").asString(""));
    sdoc.put("type", text("workType"));
    sdoc.put("language", text("primaryLanguage", "id"));
    sdoc.put("publisher", doc.path("publishers").path(0).path("name").asString(""));
    sdoc.put("date", text("publicationDate"));
    sdoc.put("thumbnail", text("thumbnail"));
    sdoc.put("image", doc.path("images").path(0).asString(""));

    // Keys whose text is empty are removed, so the short record carries only populated fields.
    for (String fieldName : shortRecord.fields().keySet()) {
      if (sdoc.path(fieldName).asString("").isEmpty()) {
        sdoc.remove(fieldName);
      }
    }

    return shortRecord;
  }

  /**
   * Checks to see if this record has a online availability anywhere in the catalog.
   *
   * @return true if there are holdings and one or more of them are online
   */
  public boolean isOnline() {
    for (Holding holding : getHoldings()) {
      if (holding.isOnline()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Gets a list of Holdings.
   *
   * @return The list of holdings
   */
  public List<Holding> getHoldings() {
    List<Holding> holdings = new ArrayList<>();
    for (JsonNode holding : doc.path("holdings")) {
      holdings.add(new Holding(holding));
    }
    return holdings;
  }

  /**
   * Removes a holding from a record.
   *
   * @param holdingId The holding to be removed
   */
  public void removeHolding(String holdingId) {
    int index = 0;
    for (Holding holding : getHoldings()) {
      if (holdingId.equals(holding.getHoldingId())) {
        ((ArrayNode) doc.path("holdings")).remove(index--);
      }
      index++;
    }
  }

  /**
   * Gets the holding that has the same openurl.
   *
   * @return The holding that has the same openurl
   */
  public Holding getOpenUrlHolding() {
    for (Holding holding : getHoldings()) {
      for (JsonNode resource : holding.doc().path("links").path("resources")) {
        // Returns the first holding that has a resource uri equal to the record's links.openurl,
        // or null when none does.
        if (resource.path("uri").equals(doc.path("links").path("openurl"))) {
          return holding;
        }
      }
    }
    return null;
  }

  /**
   * Sort the holdings in this order:
   *
   * <ol>
   *   <li>status. Online resources first
   *   <li>popularity greatest to least
   *   <li>holdingId
   *   <li>holdings are then grouped by collection, and within each collection sorted by callNumber
   *       and holdingId
   *   <li>holdings of the same record are kept together and ordered by their position in the
   *       record
   * </ol>
   */
  public void sortHoldings() {
    // avoid sorting when there are no holdings
    if (!doc.has("holdings")) {
      return;
    }

    // Sort order (earlier keys decide first): online before offline, then higher popularity, then
    // holding id.
    List<Holding> tmpHoldings = getHoldings();

    // sort step 1: status, popularity, then holding id
    Collections.sort(
        tmpHoldings,
        new HoldingComparator(
            Component.ONLINE, Component.POPULARITY, Component.HOLDING_ID));

    // sort step 2: group the collections together
    LinkedHashMap<String, List<Holding>> collections = new LinkedHashMap<>();
    // LinkedHashMap keeps first-seen order, so each collection is placed where its best holding
    // from step 1 falls.
    for (Holding holding : tmpHoldings) {
      addToMap(collections, holding.text("collection"), holding);
    }

    // sort step 3: sort each collection by call number, then holding id
    LinkedHashMap<String, List<Holding>> records = new LinkedHashMap<>();

    for (List<Holding> holdings : collections.values()) {
      Collections.sort(holdings, new HoldingComparator(Component.CALL_NUMBER, Component.HOLDING_ID));

      // sort step 4: group the holdings by collection and record id
      for (Holding holding : holdings) {
        // The tab keeps the collection and the record id from running together in the key. Groups
        // appear in the call-number order of their first holding.
        addToMap(records, holding.text("collection") + "\t" + holding.getRecordId(), holding);
      }
    }

    // sort step 5: order each group by the holdings' position in the record
    resetHoldingsIndex();
    List<Holding> finalHoldings = new ArrayList<>();
    for (List<Holding> holdings : records.values()) {
      Collections.sort(holdings, new HoldingComparator(Component.INDEX));
      finalHoldings.addAll(holdings);
    }

    for (Holding holding : finalHoldings) {
      // The temporary index is removed so it is not saved with the holding.
      holding.doc().remove("index");
    }

    // finally add the holdings back to the record
    doc.remove("holdings");
    // The sorted list replaces the old array rather than being merged into it.
    doc.putArray("holdings").addAll(Holding.transform(finalHoldings));
  }

  /**
   * Adds a value to a list in the map.
   *
   * @param map The map of lists
   * @param key The key
   * @param value The value to add
   */
  public <K, V> void addToMap(Map<K, List<V>> map, K key, V value) {
    List<V> list = map.get(key);
    if (list == null) {
      list = new ArrayList<>();
      map.put(key, list);
    }
    list.add(value);
  }

  /** Resets the "index" property for each holding. */
  public void resetHoldingsIndex() {
    int index = 1;
    for (Holding holding : getHoldings()) {
      holding.doc().put("index", index++);
    }
  }

  /**
   * Marks the active holding.
   *
   * @param holdingId The active holding id
   * @return The active holding
   */
  public Holding markActiveHolding(String holdingId) {
    Holding activeHolding = null;
    Holding recordHolding = null;

    // Every holding is reset to inactive before one is marked, so at most one stays active.
    for (Holding holding : getHoldings()) {
      holding.doc().put("active", false);
      if (holding.getHoldingId().equals(holdingId)) {
        activeHolding = holding;
      }
      if (recordHolding == null && holding.getRecordId().equals(getRecordId())) {
        recordHolding = holding;
      }
    }

    // If the id matches nothing, the first holding of this record's own recordId is used. The
    // result is null if neither exists.
    activeHolding = activeHolding == null ? recordHolding : activeHolding;

    if (activeHolding != null) {
      activeHolding.doc().put("active", true);
    }

    return activeHolding;
  }

  /**
   * Limits the number of holdings in the record.
   *
   * @param limit The maximum number of holdings for the record
   */
  public void limitHoldings(int limit) {
    // A negative limit would make the removal loop strip every holding that is not required.
    if (limit < 0) {
      throw new IllegalArgumentException("limit must be non-negative");
    }

    Set<Holding> requiredHoldings = new HashSet<>();

    // Active holding
    Holding activeHolding = getActiveHolding();
    requiredHoldings.add(activeHolding);

    // Most available holding
    Holding mostAvailableHolding = getMostAvailableHolding();
    // A lower ranking means more available. On a tie moreAvailableHolding returns its first
    // argument, so the active holding wins ties.
    mostAvailableHolding = moreAvailableHolding(activeHolding, mostAvailableHolding);
    requiredHoldings.add(mostAvailableHolding);

    // Most available physical holding
    Holding mostAvailablePhysicalHolding = getMostAvailablePhysicalHolding();
    // An online holding can't stand in for the physical one, so the comparison is made only when
    // the overall winner is itself physical.
    if (mostAvailableHolding != null && !mostAvailableHolding.isOnline()) {
      mostAvailablePhysicalHolding =
          moreAvailableHolding(mostAvailableHolding, mostAvailablePhysicalHolding);
    }
    requiredHoldings.add(mostAvailablePhysicalHolding);

    // Keep removing holdings while we are over the limit
    var limitedHoldings = new ArrayList<>(getHoldings());
    // Holdings are dropped from the end backwards, skipping required ones, until the size fits.
    // With 5 holdings, a limit of 2 and required holdings at positions 0 and 4, positions 3, 2 and
    // 1 go and [0, 4] stays. If more holdings are required than the limit allows, the result stays
    // above the limit.
    for (int i = limitedHoldings.size() - 1; i >= 0; i--) {
      if (limitedHoldings.size() <= limit) {
        break;
      }

      var candidateHolding = limitedHoldings.get(i);
      // Holdings are matched by their doc node, not by the Holding object, because each
      // getHoldings call builds new Holding wrappers. Null entries in the set are ignored.
      var required = requiredHoldings.stream().anyMatch((d) -> d != null && d.doc() == candidateHolding.doc());

      if (!required) {
        limitedHoldings.remove(i);
      }
    }

    doc.without("holdings").withArray("holdings").addAll(JsonRecord.transform(limitedHoldings));
  }

  /**
   * Gets the most available holding by looking at all of the locations for each one.
   *
   * @return The most available holding
   */
  public Holding getMostAvailableHolding() {
    return getMostAvailableHolding(false);
  }

  /**
   * Gets the most available physical holding.
   *
   * @return The most available physical holding
   */
  public Holding getMostAvailablePhysicalHolding() {
    return getMostAvailableHolding(true);
  }

  /**
   * Gets the most available holding.
   *
   * @param physicalHoldingsOnly Whether to skip online holdings
   * @return The most available holding
   */
  public Holding getMostAvailableHolding(boolean physicalHoldingsOnly) {
    Holding mostAvailableHolding = null;
    Location mostAvailableLocation = null;

    for (Holding holding : getHoldings()) {
      if (physicalHoldingsOnly && holding.isOnline()) {
        continue;
      }
      Location location = holding.getMostAvailableLocation();
      // A holding with any location replaces one without. After that only a strictly lower ranking
      // wins, so the earliest holding wins ties. A missing ranking counts as Double.MAX_VALUE.
      if (mostAvailableHolding == null || (mostAvailableLocation == null && location != null)) {
        mostAvailableHolding = holding;
        mostAvailableLocation = location;
      } else if (mostAvailableLocation != null
          && location != null
          && location.doc().path("ranking").asDouble(Double.MAX_VALUE)
              < mostAvailableLocation.doc().path("ranking").asDouble(Double.MAX_VALUE)) {
        mostAvailableHolding = holding;
        mostAvailableLocation = location;
      }
    }

    return mostAvailableHolding;
  }

  /**
   * Gets the most available location for a holding.
   *
   * @param holding The holding node
   * @return The most available location
   */
  public ObjectNode getMostAvailableLocation(ObjectNode holding) {
    ObjectNode mostAvailableLocation = null;

    for (JsonNode location : holding.path("locations")) {
      if (mostAvailableLocation == null) {
        mostAvailableLocation = (ObjectNode) location;
      } else {
        // Strict less-than keeps the first location on ties. Returns null when the holding has no
        // locations.
        mostAvailableLocation =
            location.path("ranking").asDouble(Double.MAX_VALUE)
                    < mostAvailableLocation.path("ranking").asDouble(Double.MAX_VALUE)
                ? (ObjectNode) location
                : mostAvailableLocation;
      }
    }

    return mostAvailableLocation;
  }

  /**
   * Gets the active holding or the first one if none are marked active.
   *
   * @return The active holding
   */
  public Holding getActiveHolding() {
    List<Holding> holdings = getHoldings();

    for (Holding holding : holdings) {
      if (holding.bool("active")) {
        return holding;
      }
    }

    // Falls back to the first holding when none is flagged active. Returns null when there are no
    // holdings.
    return holdings.isEmpty() ? null : holdings.get(0);
  }

  /**
   * Gets the holding that is more available.
   *
   * @param h1 A holding
   * @param h2 Another holding
   * @return The holding that is more available
   */
  public Holding moreAvailableHolding(Holding h1, Holding h2) {
    if (h1 == null) {
      return h2;
    } else if (h2 == null) {
      return h1;
    } else {
      // Lower ranking is more available; a tie returns h1.
      return h1.getRanking() > h2.getRanking() ? h2 : h1;
    }
  }

  /**
   * Merges holdings from records into a single record by adding them to this record.
   *
   * @param records A list of records to merge the holdings from
   */
  public void mergeHoldings(List<GreenRecord> records) {
    if (records == null) {
      return;
    }

    for (GreenRecord otherGreenRecord : records) {
      // skip if it's the same record
      if (otherGreenRecord.getRecordId().equals(getRecordId())) {
        continue;
      }

      // add all holdings that are for the correct record
      for (Holding holding : otherGreenRecord.getHoldings()) {
        // Only holdings belonging to the other record itself are copied.
        if (otherGreenRecord.getRecordId().equals(holding.getRecordId())) {
          doc.withArray("holdings").add(holding.clone().doc());
        }
      }
    }

    // sort the holdings
    sortHoldings();

    // update holdings, copies and copiesByStatus fields
    doc.put("totalHoldings", doc.path("holdings").size());

    for (JsonNode holding : doc.path("holdings")) {
      // Each holding is wrapped in a one-element array so it gets its own copies totals.
      tallyCopies(JsonNodeFactory.instance.arrayNode().add(holding), (ObjectNode) holding);
    }
    tallyCopies(doc.path("holdings"), doc);
  }

  /**
   * Tabulates the copies fields.
   *
   * @param holdings The holdings
   * @param doc The doc to modify
   */
  private void tallyCopies(JsonNode holdings, ObjectNode doc) {
    Map<String, Integer> copyStatusMap = new TreeMap<>();
    for (JsonNode holding : holdings) {
      for (JsonNode location : holding.path("locations")) {
        // A missing status counts as "unknown" and missing copies count as 1. Example: locations
        // {available, 2}, {available}, {lost, 1} give copies 4 and copiesByStatus {available: 3,
        // lost: 1}. TreeMap orders the statuses alphabetically.
        String status = location.path("status").asString("unknown");
        int copies = location.path("copies").asInt(1);
        int runningTotal = copyStatusMap.computeIfAbsent(status, (k) -> 0);
        copyStatusMap.put(status, runningTotal+copies);
      }
    }

    doc.put("copies", copyStatusMap.values().stream().mapToInt(Integer::intValue).sum());

    for (String status : copyStatusMap.keySet()) {
      doc.withObject("copiesByStatus").put(status, copyStatusMap.get(status));
    }
  }
}
