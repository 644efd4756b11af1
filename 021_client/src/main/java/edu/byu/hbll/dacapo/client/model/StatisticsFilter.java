/*
 * Immutable statistics query filter. @Singular builder methods add one item id or action per call,
 * JsonProperty sends the lists as itemId and action, and NON_EMPTY drops nulls and empty lists.
 */
package edu.byu.hbll.dacapo.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.time.Instant;
import java.util.List;
import lombok.Builder;
import lombok.Singular;
import lombok.Value;

@Value
@Builder
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class StatisticsFilter {
  @Singular
  @JsonProperty("itemId")
  List<String> itemIds;

  @Singular
  @JsonProperty("action")
  List<Action> actions;

  Aggregation aggregation;
  Boolean includeAliases;
  Instant timestampStart;
  Instant timestampEnd;
}
