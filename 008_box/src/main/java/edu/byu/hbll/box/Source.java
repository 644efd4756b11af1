package edu.byu.hbll.box;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A named source of documents: a direct processor answers requested ids, a harvest processor or
 * harvester reads its documents page by page. Either may be absent.
 */
public class Source {

  private final String name;

  private DirectProcessor directProcessor;

  private boolean directEnabled = true;

  private int batchCapacity = 10;

  private HarvestProcessor harvestProcessor;

  private Harvester harvester;

  private boolean principal;

  private Map<String, List<String>> facetFields = Map.of();

  private final String idField = "id";

  private final int defaultLimit = 10;

  private final int maxLimit = 10000;

  public Source(String name) {
    this.name = Objects.requireNonNull(name);
  }

  public String getName() {
    return name;
  }

  public DirectProcessor getDirectProcessor() {
    return directProcessor;
  }

  public Source setDirectProcessor(DirectProcessor directProcessor) {
    this.directProcessor = directProcessor;
    return this;
  }

  /** @return false keeps the queue of this source from being processed */
  public boolean isDirectEnabled() {
    return directEnabled;
  }

  public Source setDirectEnabled(boolean directEnabled) {
    this.directEnabled = directEnabled;
    return this;
  }

  /** @return the most ids handed to the direct processor at once */
  public int getBatchCapacity() {
    return batchCapacity;
  }

  public Source setBatchCapacity(int batchCapacity) {
    this.batchCapacity = batchCapacity;
    return this;
  }

  public HarvestProcessor getHarvestProcessor() {
    return harvestProcessor;
  }

  public Source setHarvestProcessor(HarvestProcessor harvestProcessor) {
    this.harvestProcessor = harvestProcessor;
    return this;
  }

  public Harvester getHarvester() {
    return harvester;
  }

  public Source setHarvester(Harvester harvester) {
    this.harvester = harvester;
    return this;
  }

  /** @return true if this source answers requests that name no source */
  public boolean isPrincipal() {
    return principal;
  }

  public Source setPrincipal(boolean principal) {
    this.principal = principal;
    return this;
  }

  /** @return by facet name, the dotted paths of the document fields that hold its values */
  public Map<String, List<String>> getFacetFields() {
    return facetFields;
  }

  public Source setFacetFields(Map<String, List<String>> facetFields) {
    this.facetFields = facetFields;
    return this;
  }

  /** @return the field of a posted document that holds its id */
  public String getIdField() {
    return idField;
  }

  /** @return the page size of a listing that gives no limit */
  public int getDefaultLimit() {
    return defaultLimit;
  }

  /** @return the largest page size a listing may ask for */
  public int getMaxLimit() {
    return maxLimit;
  }
}
