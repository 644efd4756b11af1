/*
 * Query filter for record modifications. NON_EMPTY leaves out unset fields when it is serialized,
 * so ALL, built with nothing set, sends no parameters.
 */
package edu.byu.hbll.dacapo.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.time.Instant;
import lombok.Builder;
import lombok.Value;

@Value
@Builder
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class RecordModificationFilter {
  public static final RecordModificationFilter ALL = RecordModificationFilter.builder().build();

  Long cursorStart;
  Long cursorEnd;
  Instant timestampStart;
  Instant timestampEnd;
  Integer limit;
}
