package edu.byu.hbll.dacapo.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Builder;
import lombok.Singular;
import lombok.Value;

/**
 * Model used to filter records when fetching records from the Dacapo API.
 */
@Value
@Builder
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class ItemFilter {

  /**
   * Default blank filter.
   */
  public static final ItemFilter ALL = ItemFilter.builder().build();

  /**
   * A list of ids to fetch.
   */
  @Singular
  @JsonProperty("currentItemId")
  List<String> currentItemIds;

  /**
   * A list of catalog keys to fetch.
   */
  @Singular
  @JsonProperty("catalogKey")
  List<String> catalogKeys;

  /**
   * The id of the record before the first record on the first page. When set to null, the first
   * page starts at the beginning of the list for the filter criteria.
   */
  String previousItemId;

  /**
   * The maximum number of records to return.
   */
  Integer limit;
}
