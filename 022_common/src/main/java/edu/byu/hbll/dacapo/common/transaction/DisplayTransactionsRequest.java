package edu.byu.hbll.dacapo.common.transaction;

import edu.byu.hbll.dacapo.common.adapter.FlexibleDateTimeParser;
import edu.byu.hbll.dacapo.common.misc.InvalidRequestException;

import java.io.Serializable;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.SortOrder;
import javax.ws.rs.QueryParam;

/**
 * A request for transactions. Use {@link Builder} to instantiate. Supports multiple filter criteria
 * along with a limit and the ID of the previously received transaction.
 */
public final class DisplayTransactionsRequest implements Serializable {

  /** Serial version UID. */
  private static final long serialVersionUID = 1L;

  /** The max value that can be given for the limit parameter. */
  public static final int MAX_LIMIT = 1000;

  public static final String QUERYPARAM_ITEM_ID = "itemId";
  public static final String QUERYPARAM_ACTION = "action";
  public static final String QUERYPARAM_PATRON_ID = "patronId";
  public static final String QUERYPARAM_TIMESTAMP_START = "timestampStart";
  public static final String QUERYPARAM_TIMESTAMP_END = "timestampEnd";
  public static final String QUERYPARAM_LIMIT = "limit";
  public static final String QUERYPARAM_PREVIOUS_ID = "previousId";
  public static final String QUERYPARAM_INCLUDE_ALIASES = "includeAliases";
  public static final String QUERYPARAM_ORDER = "order";

  /** Limit transactions to those referencing any one of these item IDs. */
  private final List<String> itemIds;

  /** Limit transactions to those with an action of one of these values. */
  private final List<TransactionAction> actions;

  /** Limit transactions to those referencing any one of these patron IDs. */
  private final List<String> patronIds;

  /** Limit transactions to those that occurred on or after this timestamp. */
  private final Instant timestampStart;

  /** Limit transactions to those that occurred before this timestamp. */
  private final Instant timestampEnd;

  /** The max number of results to return. */
  private final Integer limit;

  /**
   * This is the ID of the last transaction the client received, or null when none was given.
   */
  private final String previousId;

  /** Whether to include older item IDs in search results. */
  private final boolean includeAliases;

  /**
   * This is never null or UNSORTED after construction, because the constructor turns both into
   * ASCENDING.
   */
  private final SortOrder order;

  /**
   * Private constructor so that only {@link Builder} can access it.
   *
   * @param builder The instantiating builder.
   */
  private DisplayTransactionsRequest(Builder builder) {
    // unmodifiableList is a view of the builder's list, not a copy, so later changes to the list
    // given to the builder show through here. A null list becomes empty, so the getters never
    // return null and an empty list means no filter.
    itemIds = builder.itemIds != null
        ? Collections.unmodifiableList(builder.itemIds)
        : Collections.emptyList();
    actions = builder.actions != null
        ? Collections.unmodifiableList(builder.actions)
        : Collections.emptyList();
    timestampStart = builder.timestampStart;
    timestampEnd = builder.timestampEnd;
    patronIds = builder.patronIds != null
        ? Collections.unmodifiableList(builder.patronIds)
        : Collections.emptyList();
    previousId =  builder.previousId;

    // Aliases are included unless a caller explicitly sets false.
    includeAliases = builder.includeAliases != null ? builder.includeAliases : true;

    // Default to ascending when no order or an unsorted order is given
    order = (builder.order == null) || builder.order.equals(SortOrder.UNSORTED)
        ? SortOrder.ASCENDING
        : builder.order;

    // Default to the max limit
    limit = builder.limit != null ? builder.limit : MAX_LIMIT;
  }

  /**
   * Get the requested item IDs.
   *
   * @return The requested item IDs, or an empty list if none were requested.
   */
  public List<String> getItemIds() {
    return itemIds;
  }

  /**
   * Get the requested transaction actions.
   *
   * @return The requested transaction actions, or an empty list if none were requested.
   */
  public List<TransactionAction> getActions() {
    return actions;
  }

  /**
   * Get the requested patron IDs.
   *
   * @return The requested patron IDs, or an empty list if none were requested.
   */
  public List<String> getPatronIds() {
    return patronIds;
  }

  /**
   * Get the minimum timestamp for the returned list of transactions.
   *
   * @return The minimum timestamp for transactions, or empty.
   */
  public Optional<Instant> getTimestampStart() {
    return Optional.ofNullable(timestampStart);
  }

  /**
   * Get the maximum timestamp for the returned list of transactions.
   *
   * @return The maximum timestamp for a transactions, or empty.
   */
  public Optional<Instant> getTimestampEnd() {
    return Optional.ofNullable(timestampEnd);
  }

  /**
   * Whether to include older item IDs belonging to the requested items in search results.
   *
   * @return true  if older item IDs should be included, false otherwise.
   */
  public boolean getIncludeAliases() {
    return includeAliases;
  }

  /**
   * Get the sort order of the transaction timestamps.
   *
   * @return The sort order, ascending or descending.
   */
  public SortOrder getOrder() {
    return order;
  }

  /**
   * Get the maximum number of records to return.
   *
   * @return The maximum number of records to return.
   */
  public int getLimit() {
    return limit == null ? MAX_LIMIT : limit;
  }

  /**
   * Get the ID of the transaction the client last received.
   *
   * @return The id of the last transaction received by the client
   */
  public Optional<String> getPreviousId() {
    return Optional.ofNullable(previousId);
  }

  /**
   * This class provides an easy way to contain query string parameters before they are sanitized
   * and built into a DisplayTransactionsRequest. Take special note of the
   * {@link #build()} method. It uses {@link FlexibleDateTimeParser} to decode query strings into
   * Instant objects.
   */
  public static class Bean {

    /** itemIds parameter. */
    @QueryParam(QUERYPARAM_ITEM_ID)
    private List<String> itemIds;

    /** actions parameter. */
    @QueryParam(QUERYPARAM_ACTION)
    private List<String> actions;

    /** patronIds parameter. */
    @QueryParam(QUERYPARAM_PATRON_ID)
    private List<String> patronIds;

    /** timestampStart parameter. */
    @QueryParam(QUERYPARAM_TIMESTAMP_START)
    private String timestampStart;

    /** timestampEnd parameter. */
    @QueryParam(QUERYPARAM_TIMESTAMP_END)
    private String timestampEnd;

    /** includeAliases parameter. */
    @QueryParam(QUERYPARAM_INCLUDE_ALIASES)
    private String includeAliases;

    /** order parameter. */
    @QueryParam(QUERYPARAM_ORDER)
    private String order;

    /** Limit parameter. */
    @QueryParam(QUERYPARAM_LIMIT)
    private String limit;

    /** previousId parameter. */
    @QueryParam(QUERYPARAM_PREVIOUS_ID)
    private String previousId;

    /**
     * These fluent setters let the bean be filled in code as well as by query parameter injection.
     * They store raw strings and validate nothing until build().
     */
    public Bean itemIds(List<String> itemIds) {
      this.itemIds = itemIds;
      return this;
    }

    public Bean actions(List<String> actions) {
      this.actions = actions;
      return this;
    }

    public Bean patronIds(List<String> patronIds) {
      this.patronIds = patronIds;
      return this;
    }

    public Bean timestampStart(String timestampStart) {
      this.timestampStart = timestampStart;
      return this;
    }

    public Bean timestampEnd(String timestampEnd) {
      this.timestampEnd = timestampEnd;
      return this;
    }

    public Bean limit(String limit) {
      this.limit = limit;
      return this;
    }

    public Bean previousId(String previousId) {
      this.previousId = previousId;
      return this;
    }

    public Bean includeAliases(String includeAliases) {
      this.includeAliases = includeAliases;
      return this;
    }

    public Bean order(String order) {
      this.order = order;
      return this;
    }

    /**
     * Use the parameters from the bean to construct a sanitized DisplayTransactionsRequest object.
     *
     * @return The built DisplayTransactionsRequest object.
     * @throws InvalidRequestException The parameters given from the constructor were invalid.
     */
    public DisplayTransactionsRequest build() throws InvalidRequestException {
      // Errors are collected across all parameters so that one exception reports every bad
      // parameter, not just the first one found.
      final InvalidRequestException exception = new InvalidRequestException();
      final Builder builder = new Builder();

      if (itemIds != null) {
        builder.itemIds(itemIds);
      }

      if (timestampEnd != null) {
        try {
          builder.timestampEnd(FlexibleDateTimeParser.parse(timestampEnd));
        } catch (final DateTimeParseException e) {
          exception.addInvalidParam(
              QUERYPARAM_TIMESTAMP_END, "must be an ISO-8601 date including timezone offset");
        }
      }
      if (timestampStart != null) {
        try {
          builder.timestampStart(FlexibleDateTimeParser.parse(timestampStart));
        } catch (final DateTimeParseException e) {
          exception.addInvalidParam(
              QUERYPARAM_TIMESTAMP_START, "must be an ISO-8601 date including timezone offset");
        }
      }
      if (actions != null) {
        try {
          // One unrecognized action rejects the whole list, and no partial list is set on the
          // builder. The message lists the enum names, such as CHARGE, which fromString also
          // accepts because it ignores case.
          builder.actions(
              actions
                  .parallelStream()
                  .map(action -> TransactionAction.fromString(action))
                  .collect(Collectors.toList()));
        } catch (final IllegalArgumentException e) {
          exception.addInvalidParam(
              QUERYPARAM_ACTION,
              "must be one of the following: "
                  + String.join(
                      ", ",
                      Arrays.asList(TransactionAction.values())
                          .parallelStream()
                          .map(action -> action.toString())
                          .collect(Collectors.toList())));
        }
      }
      if (patronIds != null) {
        builder.patronIds(patronIds);
      }
      if (includeAliases != null) {
        // Boolean.valueOf never fails. Only "true" in any case gives true, and anything else, such
        // as "yes" or "1", becomes false without an error.
        builder.includeAliases(Boolean.valueOf(includeAliases));
      }
      if (order != null) {
        // Matching is case-insensitive, so "DESC" and "Ascending" are both accepted. An empty
        // string falls to the default branch and is reported as invalid.
        switch (order.toLowerCase()) {
          case "desc":
          case "descending":
            builder.order(SortOrder.DESCENDING);
            break;
          case "asc":
          case "ascending":
            builder.order(SortOrder.ASCENDING);
            break;
          default:
            exception.addInvalidParam(
                QUERYPARAM_ORDER,
                "must be \"desc\", \"descending\", \"" + "asc\", or \"ascending\"");
        }
      }
      if (limit != null) {
        try {
          // Integer.valueOf throws NumberFormatException, a subclass of IllegalArgumentException,
          // for text like "abc". Builder.limit throws IllegalArgumentException for values like "0"
          // or "1001". This one catch reports both with the same message.
          builder.limit(Integer.valueOf(limit));
        } catch (final IllegalArgumentException e) {
          exception.addInvalidParam(QUERYPARAM_LIMIT, "must be an integer between 1 and 1000");
        }
      }
      if (previousId != null) {
        builder.previousId(previousId);
      }
      // The exception is thrown only after every parameter has been examined, so the Builder is
      // never built from partly invalid input.
      if (!exception.isEmpty()) {
        throw exception;
      }

      // The start-before-end check lives in Builder.build and only sees timestamps that parsed. It
      // throws its own InvalidRequestException, so a client sees it only after any format errors
      // are gone.
      return builder.build();
    }
  }

  /**
   * Builder pattern for instantiating a DisplayTransactionsRequest.
   */
  public static class Builder {

    /** Limit transactions to those referencing any one of these item IDs. */
    private List<String> itemIds;

    /** Limit transactions to those with an action of one of these values. */
    private List<TransactionAction> actions;

    /** Limit transactions to those referencing any one of these patron IDs. */
    private List<String> patronIds;

    /** Limit transactions to those that occurred on or after this timestamp. */
    private Instant timestampStart;

    /** Limit transactions to those that occurred before this timestamp. */
    private Instant timestampEnd;

    /** The max number of results to return. */
    private Integer limit;

    private String previousId;

    /**
     * This stays null unless set, and the request then defaults to true.
     */
    private Boolean includeAliases;

    /**
     * Null or UNSORTED becomes ASCENDING in the built request.
     */
    private SortOrder order;

    /**
     * Optional - Limit the transactions returned to those that reference any one of these item
     * IDs. The default behavior is not to limit the transactions by item ID.
     *
     * @param itemIds The requested item IDs to limit the list of transactions, or pass null not to
     *                limit by item ID (default).
     * @return The same builder stub.
     */
    public Builder itemIds(List<String> itemIds) {
      this.itemIds = itemIds;
      return this;
    }

    /**
     * Optional - Limit the transactions returned to those that have an action of one of these
     * values. The default behavior is not limit transactions by action.
     *
     * @param actions The transaction actions to limit the list of transactions, or pass null not to
     *                limit by action (default).
     * @return The same builder stub.
     */
    public Builder actions(List<TransactionAction> actions) {
      this.actions = actions;
      return this;
    }

    /**
     * Optional - Limit the transactions returned to those that reference any one of these patron
     * IDs. The default behavior is not to limit the transactions by patron ID.
     *
     * @param patronIds The requested patron IDs to limit the list of transactions, or pass null not
     *                  to limit by patron ID (default).
     * @return The same builder stub.
     */
    public Builder patronIds(List<String> patronIds) {
      this.patronIds = patronIds;
      return this;
    }

    /**
     * Optional - Limit the transactions returned to those that occurred on or after this timestamp.
     * The default behavior is not to set a minimum limit.
     *
     * @param timestampStart The starting timestamp to limit the transactions, or pass null to
     *                       ignore all dates before the ending timestamp (default).
     * @return The same builder stub.
     */
    public Builder timestampStart(Instant timestampStart) {
      this.timestampStart = timestampStart;
      return this;
    }

    /**
     * Optional - Limit the transactions returned to those that occur before this timestamp. The
     * default behavior is not to set a maximum limit.
     *
     * @param timestampEnd The ending timestamp to limit the transactions, or pass null to ignore
     *                     all dates after the starting timestamp (default).
     * @return The same builder stub.
     */
    public Builder timestampEnd(Instant timestampEnd) {
      this.timestampEnd = timestampEnd;
      return this;
    }

    /**
     * Optional - The maximum number of entries to return. If not specified, the default is the max
     * limit of {@value #MAX_LIMIT}.
     *
     * @param limit The number of entries to return, or pass null to use the default.
     * @return The same builder stub.
     * @throws IllegalArgumentException If the limit is less than 1 or exceeds the max limit.
     */
    public Builder limit(Integer limit) {
      // Null means use the default of MAX_LIMIT. Otherwise the allowed range is 1 to MAX_LIMIT
      // inclusive, so 1000 passes and 1001 throws.
      if (limit != null && (limit < 1 || limit > MAX_LIMIT)) {
        throw new IllegalArgumentException("must be an integer between 1 and 1000");
      }
      this.limit = limit;
      return this;
    }

    /**
     * Optional - The ID of the transaction that was received last. The default is null.
     *
     * @param previousId The ID of the transaction that was received last
     * @return The same builder stub.
     */
    public Builder previousId(String previousId) {
      this.previousId = previousId;
      return this;
    }

    /**
     * Optional - Defines whether to include older item IDs in search results.
     *
     * @param includeAliases Whether to include older item IDs in search results.
     * @return The same builder stub.
     */
    public Builder includeAliases(Boolean includeAliases) {
      this.includeAliases = includeAliases;
      return this;
    }

    /**
     * Optional - Defines the sort order in results.
     *
     * @param order The transaction's sort order in results.
     * @return The same builder stub.
     */
    public Builder order(SortOrder order) {
      this.order = order;
      return this;
    }

    /**
     * Create a new DisplayTransactionsRequest with this builder.
     *
     * @return A new DisplayTransactionsRequest.
     * @throws InvalidRequestException If the start timestamp is after the end timestamp.
     */
    public DisplayTransactionsRequest build() throws InvalidRequestException {
      final InvalidRequestException exception = new InvalidRequestException();

      // The start is inclusive and the end is exclusive, so equal timestamps pass this strict
      // check yet describe an empty range.
      if ((timestampStart != null) && (timestampEnd != null)) {
        if (timestampStart.isAfter(timestampEnd)) {
          exception.addInvalidParam(
              QUERYPARAM_TIMESTAMP_END, "must occur after " + QUERYPARAM_TIMESTAMP_START);
        }
      }

      if (!exception.isEmpty()) {
        throw exception;
      }

      return new DisplayTransactionsRequest(this);
    }
  }
}
