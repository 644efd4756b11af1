/*
 * Enumerates actions, read from and written to JSON as lowercase names.
 */
package edu.byu.hbll.dacapo.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum Action {
  CHARGE,
  DISCHARGE,
  RENEW,
  CHANGE_ITEM_ID,
  CHANGE_HOME_LOCATION,
  CHANGE_CURRENT_LOCATION,
  CHANGE_DUE_DATE,
  TRANSIT,
  USE_ITEM,
  CHANGE_MARC,
  CREATE_HOLD,
  EDIT_HOLD,
  REMOVE_HOLD,
  TRAP_HOLD;

  @JsonCreator
  public static Action fromString(String value) throws IllegalArgumentException {
    // Upper-cases first, so "renew" gives RENEW; null stays null and unknown names throw.
    return value == null ? null : Action.valueOf(value.toUpperCase());
  }

  @Override
  @JsonValue
  public String toString() {
    // For example, CHANGE_DUE_DATE writes as change_due_date.
    return this.name().toLowerCase();
  }
}
