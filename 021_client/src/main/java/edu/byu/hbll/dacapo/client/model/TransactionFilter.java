/*
 * Immutable transaction query filter built in the same way. The singular JSON names itemId, action
 * and patronId match the repeated query keys, and ALL sets nothing. limit and previousId page
 * through results, as in the next link's previousId.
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
public class TransactionFilter {
  public static final TransactionFilter ALL = TransactionFilter.builder().build();

  @Singular
  @JsonProperty("itemId")
  List<String> itemIds;

  @Singular
  @JsonProperty("action")
  List<Action> actions;

  @Singular
  @JsonProperty("patronId")
  List<String> patronIds;

  Instant timestampStart;
  Instant timestampEnd;
  Boolean includeAliases;
  String order;
  Integer limit;
  String previousId;
}
