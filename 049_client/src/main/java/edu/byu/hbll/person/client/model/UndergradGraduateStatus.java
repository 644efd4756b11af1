package edu.byu.hbll.person.client.model;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonProperty;

/** Whether a student is an undergraduate or a graduate. */
public enum UndergradGraduateStatus {
  @JsonProperty("undergraduate")
  UNDERGRADUATE,
  @JsonProperty("graduate")
  GRADUATE,

  @JsonProperty("unknown")
  @JsonEnumDefaultValue
  UNKNOWN
}
