package edu.byu.hbll.ilsws.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import lombok.Getter;

/** Data regarding a login session. */
public final class IlswsSession {

  /** Name. */
  @Getter @JsonProperty private String name;

  /** Session token. */
  @Getter @JsonProperty private String sessionToken;

  /** Key. */
  @Getter @JsonProperty private String key;

  /** Set key to patron key. */
  @JsonSetter("patronKey")
  private void setPatronKey(String patronKey) {
    this.key = patronKey;
  }

  /** Set key to staff key. */
  @JsonSetter("staffKey")
  private void setStaffKey(String staffKey) {
    this.key = staffKey;
  }

  /** The level of the session. */
  public enum Level {
    STAFF,
    PATRON
  }

  @Override
  public String toString() {
    return "IlswsSession{name='" + name + "', sessionToken='" + sessionToken + "', key='" + key + "'}";
  }
}
