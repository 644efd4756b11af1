/*
 * Enumerates aggregation periods, mapped to and from JSON as lowercase names; reading ignores
 * case.
 */
package edu.byu.hbll.dacapo.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum Aggregation {
  DAILY,
  MONTHLY,
  YEARLY;

  @JsonCreator
  public static Aggregation fromString(String value) throws IllegalArgumentException {
    // Null maps to null; an unknown name throws IllegalArgumentException.
    return value == null ? null : Aggregation.valueOf(value.toUpperCase());
  }

  @Override
  @JsonValue
  public String toString() {
    return this.name().toLowerCase();
  }
}
