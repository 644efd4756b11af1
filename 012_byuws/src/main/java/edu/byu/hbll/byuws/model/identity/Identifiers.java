/*
 * Holds a person's identifier values read from JSON, with each snake_case key bound to a private
 * field through @JsonProperty. Only getters are provided, so the values are set during
 * deserialization and only read afterwards.
 */
package edu.byu.hbll.byuws.model.identity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import edu.byu.hbll.byuws.deserializer.BooleanDeserializer;

/**
 * Identifiers.
 */
public class Identifiers {

  @JsonProperty("person_id")
  private String personId;

  @JsonProperty("byu_id")
  private String byuId;

  @JsonProperty("net_id")
  private String netId;

  @JsonProperty("sort_name")
  private String sortName;

  /**
   * Parsed by BooleanDeserializer instead of Jackson's default handling. As a primitive, it stays
   * false when the key is missing.
   */
  @JsonProperty("authorized")
  @JsonDeserialize(using = BooleanDeserializer.class)
  private boolean authorized;

  public String getPersonId() {
    return personId;
  }

  public String getByuId() {
    return byuId;
  }

  public String getNetId() {
    return netId;
  }

  public String getSortName() {
    return sortName;
  }

  public boolean isAuthorized() {
    return authorized;
  }
}
