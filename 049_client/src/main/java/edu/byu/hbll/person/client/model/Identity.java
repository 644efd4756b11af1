package edu.byu.hbll.person.client.model;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.Getter;
import lombok.experimental.Accessors;

import org.springframework.lang.NonNull;

/** An alternate id of a person. */
@Data
public class Identity {

  private Type type;
  private String alternateId;

  /** The kinds of alternate id; each value is also the query parameter that asks for it. */
  public enum Type {
    @JsonProperty("byu_id")
    BYU_ID("byu_id"),
    @JsonProperty("worker_id")
    WORKER_ID("worker_id"),
    @JsonProperty("id_card_number")
    ID_CARD_NUMBER("id_card_number"),

    @JsonProperty("unknown")
    @JsonEnumDefaultValue
    UNKNOWN("unknown");

    @Getter @Accessors(fluent = true) @NonNull private final String value;

    private Type(@NonNull String value) {
      this.value = value;
    }
  }
}
