/*
 * Turns raw query-string values into a checked, read-only statistics request holding item ids,
 * actions, a time range, an aggregation and an alias flag. Bean receives each parameter as text,
 * parses every one that is present, and gathers each failure into a single InvalidRequestException
 * rather than stopping at the first. Only if parsing succeeds does it pass the typed values to
 * Builder.build, which checks that item ids exist and that the start does not come after the end.
 */
package edu.byu.hbll.dacapo.common.statistics;

import edu.byu.hbll.dacapo.common.adapter.FlexibleDateTimeParser;
import edu.byu.hbll.dacapo.common.misc.InvalidRequestException;
import edu.byu.hbll.dacapo.common.transaction.TransactionAction;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.ws.rs.QueryParam;

public class DisplayStatisticsRequest {

  public static final String QUERYPARAM_ITEM_ID = "itemId";

  public static final String QUERYPARAM_AGGREGATION = "aggregation";

  public static final String QUERYPARAM_ACTION = "action";

  public static final String QUERYPARAM_INCLUDE_ALIASES = "includeAliases";

  public static final String QUERYPARAM_TIMESTAMP_START = "timestampStart";

  public static final String QUERYPARAM_TIMESTAMP_END = "timestampEnd";

  private final List<String> itemIds;

  private final List<TransactionAction> actions;

  private final Instant timestampStart;

  private final Instant timestampEnd;

  private final Aggregation aggregation;

  private final boolean includeAliases;

  /**
   * Reached only through Builder.build, so validation has already passed. Absent actions become an
   * empty list and an absent includeAliases becomes true.
   */
  private DisplayStatisticsRequest(Builder builder) {
    this.itemIds = Collections.unmodifiableList(builder.itemIds);
    this.actions =
        builder.actions != null
            ? Collections.unmodifiableList(builder.actions)
            : Collections.emptyList();
    this.timestampStart = builder.timestampStart;
    this.timestampEnd = builder.timestampEnd;
    this.aggregation = builder.aggregation;
    this.includeAliases = builder.includeAliases != null ? builder.includeAliases : true;
  }

  public List<String> getItemIds() {
    return itemIds;
  }

  public List<TransactionAction> getActions() {
    return actions;
  }

  public Optional<Instant> getTimestampStart() {
    return Optional.ofNullable(timestampStart);
  }

  public Optional<Instant> getTimestampEnd() {
    return Optional.ofNullable(timestampEnd);
  }

  public Optional<Aggregation> getAggregation() {
    return Optional.ofNullable(aggregation);
  }

  public boolean getIncludeAliases() {
    return includeAliases;
  }

  /**
   * Every field stays null when its query parameter is absent, and each null field is skipped
   * during build.
   */
  public static class Bean {

    @QueryParam(QUERYPARAM_ITEM_ID)
    private List<String> itemIds;

    @QueryParam(QUERYPARAM_ACTION)
    private List<String> actions;

    @QueryParam(QUERYPARAM_TIMESTAMP_START)
    private String timestampStart;

    @QueryParam(QUERYPARAM_TIMESTAMP_END)
    private String timestampEnd;

    @QueryParam(QUERYPARAM_AGGREGATION)
    private String aggregation;

    @QueryParam(QUERYPARAM_INCLUDE_ALIASES)
    private String includeAliases;

    public Bean itemIds(List<String> itemIds) {
      this.itemIds = itemIds;
      return this;
    }

    public Bean actions(List<String> actions) {
      this.actions = actions;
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

    public Bean aggregation(String aggregation) {
      this.aggregation = aggregation;
      return this;
    }

    public Bean includeAliases(String includeAliases) {
      this.includeAliases = includeAliases;
      return this;
    }

    /**
     * Each failure is recorded under its parameter name and parsing continues, so the client
     * learns of every bad parameter in one response.
     */
    public DisplayStatisticsRequest build() throws InvalidRequestException {
      InvalidRequestException exception = new InvalidRequestException();
      Builder builder = new Builder();
      // An empty list makes Builder.itemIds throw, which is reported as missing. A null list is
      // left unset here and is reported as missing later by Builder.build.
      if (itemIds != null) {
        try {
          builder.itemIds(itemIds);
        } catch (IllegalArgumentException e) {
          exception.addMissingParam(QUERYPARAM_ITEM_ID);
        }
      }
      if (actions != null) {
        try {
          // TransactionAction.fromString is expected to throw IllegalArgumentException, and one
          // unknown value rejects the whole list. The error message lists every TransactionAction
          // value joined by ", ".
          builder.actions(
              actions
                  .parallelStream()
                  .map(rawAction -> TransactionAction.fromString(rawAction))
                  .collect(Collectors.toList()));
        } catch (IllegalArgumentException e) {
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
      // The parser is expected to throw DateTimeParseException on text it cannot read, which is
      // reported as an invalid parameter.
      if (timestampEnd != null) {
        try {
          builder.timestampEnd(FlexibleDateTimeParser.parse(timestampEnd));
        } catch (DateTimeParseException e) {
          exception.addInvalidParam(
              QUERYPARAM_TIMESTAMP_END, "must be an ISO-8601 date including timezone offset");
        }
      }
      if (timestampStart != null) {
        try {
          builder.timestampStart(FlexibleDateTimeParser.parse(timestampStart));
        } catch (DateTimeParseException e) {
          exception.addInvalidParam(
              QUERYPARAM_TIMESTAMP_START, "must be an ISO-8601 date including timezone offset");
        }
      }
      // Matching ignores case, so "Monthly" yields MONTHLY. "weekly" matches nothing and is
      // reported as "must be one of the following: DAILY, MONTHLY, YEARLY".
      if (aggregation != null) {
        try {
          builder.aggregation(Aggregation.fromString(aggregation));
        } catch (IllegalArgumentException e) {
          exception.addInvalidParam(
              QUERYPARAM_AGGREGATION,
              "must be one of the following: "
                  + String.join(
                      ", ",
                      Arrays.asList(Aggregation.values())
                          .parallelStream()
                          .map(action -> action.toString())
                          .collect(Collectors.toList())));
        }
      }
      // Boolean.valueOf gives true only for "true" in any case. Any other text, such as "yes",
      // silently becomes false and never raises an error.
      if (includeAliases != null) {
        builder.includeAliases(Boolean.valueOf(includeAliases));
      }

      // Throwing here keeps Builder.build from running on partly parsed values, so its range check
      // only sees timestamps that parsed.
      if (!exception.isEmpty()) throw exception;

      return builder.build();
    }
  }

  /**
   * The public constructor requires a non-empty id list: a null list throws NullPointerException
   * and an empty one throws IllegalArgumentException. The private one lets Bean leave ids unset.
   */
  public static class Builder {
    private List<String> itemIds;

    private List<TransactionAction> actions;

    private Instant timestampStart;

    private Instant timestampEnd;

    private Aggregation aggregation;

    private Boolean includeAliases;

    private Builder() {}

    public Builder(List<String> itemIds) {
      itemIds(itemIds);
    }

    private Builder itemIds(List<String> itemIds) {
      Objects.requireNonNull(itemIds);
      if (itemIds.isEmpty()) throw new IllegalArgumentException("itemIds cannot be empty");
      this.itemIds = itemIds;
      return this;
    }

    public Builder actions(List<TransactionAction> actions) {
      this.actions = actions;
      return this;
    }

    public Builder timestampStart(Instant timestampStart) {
      this.timestampStart = timestampStart;
      return this;
    }

    public Builder timestampEnd(Instant timestampEnd) {
      this.timestampEnd = timestampEnd;
      return this;
    }

    public Builder aggregation(Aggregation aggregation) {
      this.aggregation = aggregation;
      return this;
    }

    public Builder includeAliases(Boolean includeAliases) {
      this.includeAliases = includeAliases;
      return this;
    }

    public DisplayStatisticsRequest build() throws InvalidRequestException {
      InvalidRequestException exception = new InvalidRequestException();

      // This catches the Bean path, where a null itemIds parameter never reached the itemIds
      // setter.
      if (itemIds == null || itemIds.isEmpty()) {
        exception.addMissingParam(QUERYPARAM_ITEM_ID);
      }

      // isAfter is strict, so equal start and end pass. A start of 10:00 with an end of 09:00 the
      // same day is rejected.
      if (timestampStart != null
          && timestampEnd != null
          && timestampStart.isAfter(timestampEnd)) {
        exception.addInvalidParam(
            QUERYPARAM_TIMESTAMP_END, "must occur after " + QUERYPARAM_TIMESTAMP_START);
      }

      if (!exception.isEmpty()) throw exception;

      return new DisplayStatisticsRequest(this);
    }
  }
}
