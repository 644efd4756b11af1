package edu.byu.hbll.borg.search.response;

import edu.byu.hbll.borg.record.JsonRecord;
import edu.byu.hbll.borg.record.JsonResponse;
import edu.byu.hbll.borg.record.green.GreenRecord;
import edu.byu.hbll.borg.search.request.FacetQuery;
import edu.byu.hbll.borg.search.request.FacetRangeQuery;
import edu.byu.hbll.borg.search.request.Query;
import edu.byu.hbll.borg.search.request.SearchRequest;
import edu.byu.hbll.borg.util.Cloner;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "response")
@XmlAccessorType(XmlAccessType.NONE)
public class SearchResponse implements Cloneable, Serializable, JsonResponse {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 1L;

  /** The Constant logger. */
  static final Logger logger = LoggerFactory.getLogger(SearchResponse.class);

  /** The request id. */
  @XmlElement
  protected Integer requestId;

  /** The first. */
  @XmlElement
  protected Integer first;

  /** The last. */
  @XmlElement
  protected Integer last;

  /** The total. */
  @XmlElement
  protected Integer total;

  /** The records. */
  @XmlElementWrapper(name = "records")
  @XmlElement(name = "record")
  protected List<JsonRecord> records;

  /** The applied facets. */
  @XmlElementWrapper(name = "appliedFacets")
  @XmlElement(name = "appliedFacet")
  protected List<Facet> appliedFacets;

  /** The facets. */
  @XmlElementWrapper(name = "facets")
  @XmlElement(name = "facet")
  protected List<Facet> facets;

  /** The did you mean. */
  @XmlElement
  protected String didYouMean;

  /** The services. */
  @XmlElementWrapper(name = "promotedResults")
  @XmlElement(name = "promotedResult")
  protected List<Service> services;

  /** The promoted. */
  @XmlElement
  protected JsonRecord promoted;

  /** The orig query. */
  @XmlElement
  protected String origQuery;

  /** The chat available. */
  @XmlElement
  protected Boolean chatAvailable;

  /** The version. */
  @XmlElement
  protected String version;

  /** The search request. */
  @XmlElement
  protected SearchRequest searchRequest;

  /** The warnings. */
  @XmlElementWrapper(name = "warnings")
  @XmlElement(name = "warning")
  private List<Warning> warnings;

  /** The docs. */
  @XmlElement private List<ResultDocument> docs = new ArrayList<ResultDocument>();

  /**
   * Instantiates a new search response.
   */
  public SearchResponse() {
    // These lists start empty so that the merge, filter, sort and conversion methods can iterate
    // without null checks. The warnings list starts null, and docs is set empty where it is
    // declared.
    facets = new ArrayList<Facet>();
    appliedFacets = new ArrayList<Facet>();
    records = new ArrayList<JsonRecord>();
    services = new ArrayList<Service>();
    chatAvailable = false;
  }

  /**
   * Sort facets.
   *
   * @param promoMin the promo min
   * @param promoMax the promo max
   */
  public void sortFacets(int promoMin, int promoMax) {
    // This fails if setFacets was given null.
    for (Facet facet : facets) {
      facet.splitAndSortValues(promoMin, promoMax);
    }
  }

  /**
   * To browse response.
   *
   * @return the browse response
   */
  public BrowseResponse toBrowseResponse() {
    // Paging numbers are copied as they are. Each record is rebuilt from its doc into short form,
    // in the same order as the records.
    BrowseResponse response = new BrowseResponse();
    response.setFirst(first);
    response.setLast(last);
    response.setTotal(total);
    List<JsonRecord> browseRecords = new ArrayList<>();
    response.setRecords(browseRecords);
    for (JsonRecord record : records) {
      browseRecords.add(new GreenRecord(record.doc()).toShortRecord());
    }
    return response;
  }

  /**
   * Adds the facets.
   *
   * @param facets the facets
   */
  public void addFacets(List<Facet> facets) {
    // Facets are merged by name id, compared case-sensitively. A facet whose id is new is added as
    // a clone rather than the caller's instance. A facet whose id already exists has each of its
    // values passed to addFacet on the existing facet. A null argument list throws.
    this.facets = this.facets == null ? new ArrayList<Facet>() : this.facets;
    for (Facet facet : facets) {
      Facet existingFacet = null;
      // check to see if facet already exists
      for (Facet thisFacet : this.facets) {
        // Only the first existing facet with this id receives the values.
        if (thisFacet.getName().getId().equals(facet.getName().getId())) {
          existingFacet = thisFacet;
          break;
        }
      }
      // if not add it
      if (existingFacet == null) {
        this.facets.add(facet.clone());
      }
      // if so update values
      else {
        for (FacetValue value : facet.getValues()) {
          existingFacet.addFacet(value.getId(), value.getHits(), value.isSelected());
        }
      }
    }
  }

  /**
   * Filter facets.
   *
   * @param facetNames the facet names
   */
  public void filterFacets(Collection<String> facetNames) {
    // The result follows the order of facetNames, not the old order of facets. Unknown names are
    // dropped, and a name given twice adds its facet twice. The new list is built before the clear
    // because both loops read the same list. The same list instance is kept, so a list already
    // taken from getFacets sees the change.
    List<Facet> filterFacets = new ArrayList<>();
    for (String facetName : facetNames) {
      for (Facet facet : facets) {
        if (facet.getName().getId().equals(facetName)) {
          filterFacets.add(facet);
        }
      }
    }
    facets.clear();
    facets.addAll(filterFacets);
  }

  /**
   * Services will effectively show up twice, once for matching and once for the search for them.
   * Consolidate these into one.
   */
  public void combineServices() {
    // This merges an unmatched service into a matched service with the same id, compared
    // case-insensitively. Its data is copied onto the matched entry and the unmatched entry is
    // dropped. Matched entries and unmatched entries with no partner are kept, then sorted by rank
    // and id. The services list is rewritten only after the loop and sort succeed. An exception
    // there leaves it unchanged, except for data already copied. An unmatched service with a null
    // id throws inside the loop.
    try {
      // finalServices holds the consolidated services.
      ArrayList<Service> finalServices = new ArrayList<Service>();
      // looping through all the returned promoted results
      for (Service service : services) {
        // If the service wasn't already matched
        if (!service.getMatched()) {
          // look through the promoted results for a matching match
          boolean found = false;
          // The service cannot pair with itself here, because only entries that are already
          // matched qualify.
          for (Service serviceMatch : services) {
            // if we find the matched service
            if (service.getId().equalsIgnoreCase(serviceMatch.getId()) && serviceMatch.getMatched()) {
              // update the matched service with the data of the service.
              serviceMatch.setData(service.getData());
              // mark it as found so it isn't added separately
              found = true;
              // Only the first matched entry with this id receives the data.
              break;
            }
          }
          if (!found) {
            finalServices.add(service);
          }
        }
        // If it was already matched
        else {
          // just add it to the final list
          finalServices.add(service);
        }
      }
      // Sort the final list of services
      Collections.sort(finalServices);
      // remove original promotedResults
      this.services.clear();
      // add the updated final services
      this.services.addAll(finalServices);

    } catch (Exception e) {
      // The exception is added to the message as text, so no stack trace is logged.
      logger.error("Error consolidating services: " + e);
    }
  }

  /**
   * Mark applied facets.
   *
   * @param queries the queries
   */
  public void markAppliedFacets(List<Query> queries) {
    // make map of applied facets for easy lookup
    Map<String, List<String>> appliedFacetMap = new HashMap<String, List<String>>();
    // Applied facets are rebuilt on every call. Each selected value becomes its own one-value
    // Facet with 0 hits.
    this.appliedFacets = new ArrayList<Facet>();
    for (FacetQuery facetQuery : Query.getFacetQueries(queries)) {
      List<String> values = facetQuery.getValue();
      // Several facet queries with the same key build up one list of values for that key.
      List<String> mapValues = appliedFacetMap.get(facetQuery.getKey());
      if (mapValues == null) {
        mapValues = new ArrayList<>();
        appliedFacetMap.put(facetQuery.getKey(), mapValues);
      }

      for (String value : values) {
        mapValues.add(value);
        Facet facet = new Facet(facetQuery.getKey());
        facet.addFacet(value, 0);
        this.appliedFacets.add(facet);
      }
    }
    for (FacetRangeQuery facetRangeQuery : Query.getFacetRangeQueries(queries)) {
      Facet facet = new Facet(facetRangeQuery.getKey());
      // A range appears as "lower-upper", for example 1990 and 2000 give "1990-2000". Ranges are
      // not put in the map, so no range value in facets is marked as selected.
      facet.addFacet(facetRangeQuery.getLower() + "-" + facetRangeQuery.getUpper(), 0);
      this.appliedFacets.add(facet);
    }

    for (Facet facet : facets) {
      List<String> appliedFacets = appliedFacetMap.get(facet.getName().getId());
      if (appliedFacets != null) {
        facet.markSelected(appliedFacets);
      }
    }
  }

  /**
   * Limit holdings.
   *
   * @param limit the max holdings
   */
  public void limitHoldings(int limit) {
    for (JsonRecord record : records) {
      // The wrapper is thrown away, so any limit must take effect through the record's own doc.
      new GreenRecord(record.doc()).limitHoldings(limit);
    }
  }

  /**
   * Reset the result numbers that are in the records.
   *
   * @param startIndex first number for the records
   */
  public void resetResultNumbers(int startIndex) {
    int index = startIndex;
    for (JsonRecord record : records) {
      // This overwrites any "index" that is already there. With startIndex 11 and three records,
      // the values are 11, 12 and 13.
      record.doc().put("index", index++);
    }
  }

  /**
   * Clone.
   *
   * @return the search response
   */
  @Override
  public SearchResponse clone() {
    // facets, records, searchRequest and warnings are copied with Cloner. appliedFacets, services,
    // docs and promoted stay shared with the original. For example, combineServices on the clone
    // clears and refills the list the original also holds.
    try {
      SearchResponse clone = (SearchResponse) super.clone();
      clone.facets = Cloner.clone(facets);
      clone.records = Cloner.clone(records);
      clone.searchRequest = Cloner.clone(searchRequest);
      clone.warnings = Cloner.clone(warnings);
      return clone;
    } catch (CloneNotSupportedException e) {
      // this should not happen, since we are cloneable
      throw new InternalError();
    }
  }

  /**
   * Gets the request id.
   *
   * @return the request id
   */
  public Integer getRequestId() {
    return requestId;
  }

  /**
   * Gets the first.
   *
   * @return the first
   */
  public Integer getFirst() {
    return first;
  }

  /**
   * Gets the last.
   *
   * @return the last
   */
  public Integer getLast() {
    return last;
  }

  /**
   * Gets the total.
   *
   * @return the total
   */
  public Integer getTotal() {
    return total;
  }

  /**
   * Gets the did you mean.
   *
   * @return the did you mean
   */
  public String getDidYouMean() {
    return didYouMean;
  }

  /**
   * Gets the orig query.
   *
   * @return the orig query
   */
  public String getOrigQuery() {
    return origQuery;
  }

  /**
   * Gets the facets.
   *
   * @return the facets
   */
  public List<Facet> getFacets() {
    return facets;
  }

  /**
   * Gets the applied facets.
   *
   * @return the applied facets
   */
  public List<Facet> getAppliedFacets() {
    return appliedFacets;
  }

  /**
   * Gets the records.
   *
   * @return the records
   */
  public List<JsonRecord> getRecords() {
    return records;
  }

  /**
   * Gets the version.
   *
   * @return the version
   */
  public String getVersion() {
    return version;
  }

  /**
   * Gets the search request.
   *
   * @return the search request
   */
  public SearchRequest getSearchRequest() {
    return searchRequest;
  }

  /**
   * Gets the services.
   *
   * @return the services
   */
  public List<Service> getServices() {
    return services;
  }

  public Boolean getChatAvailable() {
    return chatAvailable;
  }

  /**
   * Sets the request id.
   *
   * @param requestId the request id
   */
  public void setRequestId(Integer requestId) {
    this.requestId = requestId;
  }

  /**
   * Sets the first.
   *
   * @param first the first
   */
  public void setFirst(Integer first) {
    this.first = first;
  }

  /**
   * Sets the last.
   *
   * @param last the last
   */
  public void setLast(Integer last) {
    this.last = last;
  }

  /**
   * Sets the total.
   *
   * @param total the total
   */
  public void setTotal(Integer total) {
    this.total = total;
  }

  /**
   * Sets the did you mean.
   *
   * @param didYouMean the did you mean
   */
  public void setDidYouMean(String didYouMean) {
    this.didYouMean = didYouMean;
  }

  /**
   * Sets the orig query.
   *
   * @param origQuery the orig query
   */
  public void setOrigQuery(String origQuery) {
    this.origQuery = origQuery;
  }

  /**
   * Sets the facets.
   *
   * @param facets the facets
   */
  public void setFacets(List<Facet> facets) {
    this.facets = facets;
  }

  /**
   * Sets the applied facets.
   *
   * @param appliedFacets the applied facets
   */
  public void setAppliedFacets(List<Facet> appliedFacets) {
    this.appliedFacets = appliedFacets;
  }

  /**
   * Sets the records.
   *
   * @param records the records
   */
  public void setRecords(List<? extends JsonRecord> records) {
    // This copies the entries into a new list, so later changes to the caller's list are not seen.
    // A null argument throws.
    this.records = records.stream().map(r -> r).collect(Collectors.toList());
  }

  /**
   * Sets the version.
   *
   * @param version the version
   */
  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * Sets the search request.
   *
   * @param searchRequest the search request
   */
  public void setSearchRequest(SearchRequest searchRequest) {
    this.searchRequest = searchRequest;
  }

  /**
   * Sets the services.
   *
   * @param services the services
   */
  public void setServices(List<Service> services) {
    this.services = services;
  }

  public void setChatAvailable(Boolean chatAvailable) {
    this.chatAvailable = chatAvailable;
  }

  /**
   * Gets the docs.
   *
   * @return the docs
   */
  public List<ResultDocument> getDocs() {
    return docs;
  }

  /**
   * Sets the docs.
   *
   * @param docs the new docs
   */
  public void setDocs(List<ResultDocument> docs) {
    this.docs = docs;
  }

  /**
   * Gets the warnings.
   *
   * @return the warnings
   */
  public List<Warning> getWarnings() {
    return warnings;
  }

  /**
   * Sets the warnings.
   *
   * @param warnings the new warnings
   */
  public void setWarnings(List<Warning> warnings) {
    this.warnings = warnings;
  }

  /**
   * Gets the promoted.
   *
   * @return the promoted
   */
  public JsonRecord getPromoted() {
    return promoted;
  }

  /**
   * Sets the promoted.
   *
   * @param promoted the new promoted
   */
  public void setPromoted(JsonRecord promoted) {
    this.promoted = promoted;
  }
}
