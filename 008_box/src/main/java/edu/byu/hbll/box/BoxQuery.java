package edu.byu.hbll.box;

import edu.byu.hbll.box.BoxDocument.Status;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Represents a query to a Box web service. A query either retrieves a batch of documents based on
 * their query parameters, or it retrieves the documents from an ID list.
 */
public class BoxQuery {
  /** Default maximum number of documents per response. */
  public static final long DEFAULT_LIMIT = 10;

  /** Default ascending cursor. */
  public static final long DEFAULT_CURSOR = 0;

  /** Default descending cursor. */
  public static final long DEFAULT_CURSOR_DESC = Long.MAX_VALUE;

  /** Default value for processing. */
  public static final boolean DEFAULT_PROCESS = false;

  /** Default value for wait. */
  public static final boolean DEFAULT_WAIT = false;

  /** Default order. */
  public static final Order DEFAULT_ORDER = Order.ASC;

  /** Default statuses when no explicit statuses are set. */
  public static final Set<BoxDocument.Status> DEFAULT_STATUSES =
      Collections.unmodifiableSet(
          new LinkedHashSet<>(Arrays.asList(Status.READY, Status.DELETED)));

  /** Unlimited harvest query. */
  public static final long UNLIMITED = -1;

  /** Field name for the {@link BoxDocument#getDocument()} field. */
  public static final String DOCUMENT_FIELD = "@doc";

  /** Field name for the {@link BoxDocument.Metadata} field. */
  public static final String METADATA_FIELD = "@box";

  /** Field id of the {@link BoxDocument.Metadata#getId()} field. */
  public static final String METADATA_FIELD_ID = "@box.id";

  /** Field id of the {@link BoxDocument.Metadata#getStatus()} field. */
  public static final String METADATA_FIELD_STATUS = "@box.status";

  /** Field id of the {@link BoxDocument.Metadata#getCursor()} field. */
  public static final String METADATA_FIELD_CURSOR = "@box.cursor";

  /** Field id of the {@link BoxDocument.Metadata#getProcessed()} field. */
  public static final String METADATA_FIELD_PROCESSED = "@box.processed";

  /** Field id of the {@link BoxDocument.Metadata#getModified()} field. */
  public static final String METADATA_FIELD_MODIFIED = "@box.modified";

  /** Field id of the {@link BoxDocument.Metadata#getFacets()} field. */
  public static final String METADATA_FIELD_FACETS = "@box.facets";

  /** Field id of the {@link BoxDocument.Metadata#getDependencies()} field. */
  public static final String METADATA_FIELD_DEPENDENCIES = "@box.dependencies";

  /** Field id of the {@link BoxDocument.Metadata#getGroupId()} field. */
  public static final String METADATA_FIELD_GROUP_ID = "@box.groupId";

  /**
   * Valid orders for query results.
   */
  public enum Order {
    ASC, DESC
  }

  /** The cursor value. */
  private Optional<Long> cursor = Optional.empty();

  /** The facets to use as a filter. */
  private Set<Facet> facets = new LinkedHashSet<>();

  /** The document fields to use as a filter. */
  private Set<String> fields = new LinkedHashSet<>();

  /** The document ids to retrieve. */
  private List<String> ids = new ArrayList<>();

  /** The maximum number of documents per response. */
  private Optional<Long> limit = Optional.empty();

  /** The offset to start from. */
  private Optional<Long> offset = Optional.empty();

  /** The order of the reponse. */
  private Optional<Order> order = Optional.empty();

  /** Whether or not the processing should occur. */
  private Optional<Boolean> process = Optional.empty();

  /** The statuses to use as a filter. */
  private Set<Status> statuses = new LinkedHashSet<>();

  /** Whether the response should wait for all statused to resolve. */
  private Optional<Boolean> wait = Optional.empty();

  /** instantiates a new empty query. */
  public BoxQuery() {}

  /**
   * instantiates a new query that is a copies of the given one. Only values that were set in the
   * given query are set.
   *
   * @param query BoxQuery
   */
  public BoxQuery(BoxQuery query) {
    // Optionals are immutable and can be shared, but each collection gets fresh contents here, so
    // later adds or clears on either query do not reach the other. The elements themselves are
    // shared.
    ids.addAll(query.ids);
    process = query.process;
    wait = query.wait;
    cursor = query.cursor;
    limit = query.limit;
    offset = query.offset;
    order = query.order;
    statuses.addAll(query.statuses);
    fields.addAll(query.fields);
    facets.addAll(query.facets);
  }

  /**
   * instantiates a new query with the given id list. All other parameters in Box will be ignored.
   *
   * @param ids ids to query in Box
   */
  public BoxQuery(Collection<String> ids) {
    // Ids go into a list, so order and duplicates are kept. Facets, fields and statuses are sets
    // that drop equal entries.
    this.ids.addAll(ids);
  }

  /**
   * instantiates a new query with the given id list. All other parameters in Box will be ignored.
   *
   * @param ids ids to query in Box
   */
  public BoxQuery(String... ids) {
    this.ids.addAll(Arrays.asList(ids));
  }

  /**
   * Adds a facet to filter this query by.
   *
   * @param name of the facet
   * @param value of the facet
   * @return this
   */
  public BoxQuery addFacet(String name, String value) {
    // The set keeps insertion order and ignores a facet equal to one already present.
    facets.addAll(Arrays.asList(new Facet(name, value)));
    return this;
  }

  /**
   * Adds a facet to filter this query by.
   *
   * @param facet to add
   * @return this
   */
  public BoxQuery addFacet(Facet facet) {
    return addFacets(facet);
  }

  /**
   * Adds facets to filter this query by.
   *
   * @param facets to filter by
   * @return this
   */
  public BoxQuery addFacets(Facet... facets) {
    this.facets.addAll(Arrays.asList(facets));
    return this;
  }

  /**
   * Adds facets to filter this query by.
   *
   * @param facets to add
   * @return this
   */
  public BoxQuery addFacets(Collection<? extends Facet> facets) {
    this.facets.addAll(facets);
    return this;
  }

  /**
   * Adds a field to include in the results.
   *
   * @param field to add
   * @return this
   */
  public BoxQuery addField(String field) {
    return addFields(field);
  }

  /**
   * Adds fields to include in the results.
   *
   * @param fields to add
   * @return this
   */
  public BoxQuery addFields(Collection<String> fields) {
    this.fields.addAll(fields);
    return this;
  }

  /**
   * Adds fields to include in the results.
   *
   * @param fields to add
   * @return this
   */
  public BoxQuery addFields(String... fields) {
    this.fields.addAll(Arrays.asList(fields));
    return this;
  }

  /**
   * Adds an Id to the query.
   *
   * @param id to add
   * @return this
   */
  public BoxQuery addId(String id) {
    return addIds(id);
  }

  /**
   * Adds Ids to the query.
   *
   * @param ids to add
   * @return this
   */
  public BoxQuery addIds(Collection<String> ids) {
    this.ids.addAll(ids);
    return this;
  }

  /**
   * Adds Ids to the query.
   *
   * @param ids to add
   * @return this
   */
  public BoxQuery addIds(String... ids) {
    return addIds(Arrays.asList(ids));
  }

  /**
   * Adds a status to include in the results.
   *
   * @param status to add
   * @return this
   */
  public BoxQuery addStatus(Status status) {
    return addStatuses(status);
  }

  /**
   * Adds statuses to include in the results.
   *
   * @param statuses to add
   * @return this
   */
  public BoxQuery addStatuses(Status... statuses) {
    return addStatuses(Arrays.asList(statuses));
  }

  /**
   * Adds statuses to include in the results.
   *
   * @param statuses to add
   * @return this
   */
  public BoxQuery addStatuses(Collection<Status> statuses) {
    this.statuses.addAll(statuses);
    return this;
  }

  /**
   * Removes any facets that have been added to this query.
   *
   * @return this
   */
  public BoxQuery clearFacets() {
    // A new set is assigned instead of clearing in place, so a set obtained earlier from getFacets
    // keeps its old contents and is no longer tied to this query.
    this.facets = new LinkedHashSet<>();
    return this;
  }

  /**
   * Removes any document fields that have been added to this query.
   *
   * @return this
   */
  public BoxQuery clearFields() {
    this.fields = new LinkedHashSet<>();
    return this;
  }

  /**
   * Removes any ids that have been added to this query.
   *
   * @return this
   */
  public BoxQuery clearIds() {
    // Unlike the set clears, this empties the list in place, so a list obtained earlier from
    // getIds is emptied too.
    this.ids.clear();
    return this;
  }

  /**
   * Removes any statuses that have been added to this query.
   *
   * @return this
   */
  public BoxQuery clearStatuses() {
    this.statuses = new LinkedHashSet<>();
    return this;
  }

  /**
   * Returns the cursor.
   *
   * @return empty unless a value has been set
   */
  public Optional<Long> getCursor() {
    return cursor;
  }

  /**
   * Returns the cursor.
   *
   * @return cursor, default unless a value has been set
   */
  public long getCursorOrDefault() {
    // The default depends on the order at call time. An unset cursor starts at 0 ascending or at
    // Long.MAX_VALUE descending, so changing the order later changes the result.
    return cursor.orElse(isAscendingOrder() ? DEFAULT_CURSOR : DEFAULT_CURSOR_DESC);
  }

  /**
   * getter.
   *
   * @return empty unless a value has been set
   */
  public Optional<Long> getOffset() {
    return offset;
  }

  /**
   * getter.
   *
   * @return empty unless a value has been set
   */
  public Optional<Order> getOrder() {
    return order;
  }

  /**
   * getter.
   *
   * @return the order setting or the default
   */
  public Order getOrderOrDefault() {
    return order.orElse(DEFAULT_ORDER);
  }

  /**
   * getter.
   *
   * @return set of facets
   */
  public Set<Facet> getFacets() {
    // Returns the live set, so changes made through it alter this query until the next
    // clearFacets.
    return facets;
  }

  /**
   * getter.
   *
   * @return set of fields
   */
  public Set<String> getFields() {
    return fields;
  }

  /**
   * Getter.
   *
   * @return set of ids.
   */
  public List<String> getIds() {
    // Returns the live list. Adding ids through it turns a harvest query into an id query.
    return ids;
  }

  /**
   * getter.
   *
   * @return empty unless a value has been set
   */
  public Optional<Long> getLimit() {
    return limit;
  }

  /**
   * getter.
   *
   * @return value of limit or the default
   */
  public long getLimitOrDefault() {
    // An unlimited query returns UNLIMITED (-1) here, so callers must check for it before using
    // the value as a count.
    return limit.orElse(DEFAULT_LIMIT);
  }

  /**
   * Getter.
   *
   * @return set of statuses.
   */
  public Set<Status> getStatuses() {
    return statuses;
  }

  /**
   * Getter.
   *
   * @return statuses or the default statuses if statuses are the empty set.
   */
  public Set<Status> getStatusesOrDefault() {
    // An empty set yields the shared unmodifiable default (READY, DELETED), which throws on
    // modification. Otherwise the live set comes back.
    return statuses.isEmpty() ? DEFAULT_STATUSES : statuses;
  }

  /**
   * Determines if order is ascending.
   *
   * @return true if ascending
   */
  public boolean isAscendingOrder() {
    return getOrderOrDefault() == Order.ASC;
  }

  /**
   * Determines if order is descending.
   *
   * @return true if descending
   */
  public boolean isDescendingOrder() {
    return getOrderOrDefault() == Order.DESC;
  }

  /**
   * Determines if this query is a harvest query.
   *
   * @return true if this is a harvest query
   */
  public boolean isHarvestQuery() {
    // A single id makes this an id query, and the id constructors' docs say Box then ignores the
    // other parameters.
    return ids.isEmpty();
  }

  /**
   * Determines if this query is an id query.
   *
   * @return true if this is an id query
   */
  public boolean isIdQuery() {
    return !isHarvestQuery();
  }

  /**
   * getter.
   *
   * @return empty unless a value has been set
   */
  public Optional<Boolean> isProcess() {
    return process;
  }

  /**
   * getter.
   *
   * @return empty unless a value has been set
   */
  public Optional<Boolean> isWait() {
    return wait;
  }

  /**
   * Sets the query to used ascending order.
   *
   * @return this
   */
  public BoxQuery setAscendingOrder() {
    return setOrder(Order.ASC);
  }

  /**
   * Sets the query to used descending order.
   *
   * @return this
   */
  public BoxQuery setDescendingOrder() {
    return setOrder(Order.DESC);
  }

  /**
   * Setter.
   *
   * @param cursor to set
   * @return this
   */
  public BoxQuery setCursor(long cursor) {
    return setCursor(Long.valueOf(cursor));
  }

  /**
   * Setter.
   *
   * @param cursor to set
   * @return this
   */
  public BoxQuery setCursor(Long cursor) {
    // Passing null resets the cursor to unset, so getCursorOrDefault falls back to the order-based
    // default.
    this.cursor = Optional.ofNullable(cursor);
    return this;
  }

  /**
   * Sets the query to only output documents fields.
   *
   * @return this
   */
  public BoxQuery setDocumentOnly() {
    // Clearing first leaves @doc as the only field.
    clearFields();
    addFields(DOCUMENT_FIELD);
    return this;
  }

  /**
   * Replaces all facets with the given facets.
   *
   * @param facets to replace existing facets
   * @return this
   */
  public BoxQuery setFacets(Collection<? extends Facet> facets) {
    // clearFacets swaps in a new set, so passing this query's own getFacets() result still works:
    // its elements are re-added from the old set.
    clearFacets();
    addFacets(facets);
    return this;
  }

  /**
   * Replaces all document fields with the given fields.
   *
   * @param fields to replace existing fields
   * @return this
   */
  public BoxQuery setFields(Collection<String> fields) {
    clearFields();
    addFields(fields);
    return this;
  }

  /**
   * Setter.
   *
   * @param limit to set
   * @return this
   */
  public BoxQuery setLimit(long limit) {
    return setLimit(Long.valueOf(limit));
  }

  /**
   * Setter.
   *
   * @param limit to set
   * @return this
   */
  public BoxQuery setLimit(Long limit) {
    // Passing null resets the limit to unset, so getLimitOrDefault returns DEFAULT_LIMIT (10).
    this.limit = Optional.ofNullable(limit);
    return this;
  }

  /**
   * Setter.
   *
   * @param offset to set
   * @return this
   */
  public BoxQuery setOffset(long offset) {
    return setOffset(Long.valueOf(offset));
  }

  /**
   * Setter.
   *
   * @param offset to set
   * @return this
   */
  public BoxQuery setOffset(Long offset) {
    this.offset = Optional.ofNullable(offset);
    return this;
  }

  /**
   * Setter.
   *
   * @param order to set
   * @return this
   */
  public BoxQuery setOrder(Order order) {
    this.order = Optional.ofNullable(order);
    return this;
  }

  /**
   * Sets the query to only output metadata fields.
   *
   * @return this
   */
  public BoxQuery setMetadataOnly() {
    // Clearing first leaves @box as the only field.
    clearFields();
    addFields(METADATA_FIELD);
    return this;
  }

  /**
   * Setter.
   *
   * @param process to set
   * @return this
   */
  public BoxQuery setProcess(Boolean process) {
    this.process = Optional.ofNullable(process);
    return this;
  }

  /**
   * Replaces all statuses with the given statuses.
   *
   * @param statuses to replace existing statuses
   * @return this
   */
  public BoxQuery setStatuses(Collection<Status> statuses) {
    // clearStatuses swaps in a new set, so setStatuses(getStatuses()) re-adds the old contents.
    clearStatuses();
    addStatuses(statuses);
    return this;
  }

  /**
   * Sets limit to unlimited.
   *
   * @return this
   */
  public BoxQuery setUnlimited() {
    // UNLIMITED is stored as an ordinary limit value of -1.
    return setLimit(UNLIMITED);
  }

  /**
   * Setter.
   *
   * @param wait to set
   * @return this
   */
  public BoxQuery setWait(Boolean wait) {
    this.wait = Optional.ofNullable(wait);
    return this;
  }

  /**
   * Asks for ready documents only, or for deleted ones as well.
   *
   * @param includeDeleted true to include deleted documents
   * @return this
   */
  public BoxQuery setIncludeDeleted(boolean includeDeleted) {
    clearStatuses();
    return includeDeleted ? addStatuses(Status.READY, Status.DELETED) : addStatus(Status.READY);
  }
}
