/*
 * Holds one item as read from JSON; callNumber is parsed from a nested object by
 * CallNumberDeserializer, other fields bind by name.
 */
package edu.byu.hbll.dacapo.client.model;

import edu.byu.hbll.callnumber.CallNumber;

import java.time.Instant;

import lombok.Data;

import tools.jackson.databind.annotation.JsonDeserialize;

@Data
public class Item {
  private String itemId;
  private String currentItemId;
  private String catalogKey;

  @JsonDeserialize(using = CallNumberDeserializer.class)
  private CallNumber callNumber;

  private Instant patchTimestamp;
}
