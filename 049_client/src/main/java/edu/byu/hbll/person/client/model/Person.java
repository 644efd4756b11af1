package edu.byu.hbll.person.client.model;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Optional;

import lombok.Data;
import lombok.Getter;
import lombok.experimental.Accessors;

import org.springframework.lang.NonNull;

/** A person's identity: the library id and the alternate ids. */
@Data
public class Person {

  private String libraryId;
  private String firstName;
  private String lastName;
  private Type type;
  private List<Identity> identities;

  /**
   * Returns the person's alternate id of a type.
   *
   * @param type the type
   * @return the first id of that type, or empty
   */
  public Optional<String> getAlternateId(Identity.Type type) {
    return identities == null
        ? Optional.empty()
        : identities.stream()
            .filter(i -> i.getType() == type)
            .map(Identity::getAlternateId)
            .findFirst();
  }

  /** The kinds of person. */
  public enum Type {
    @JsonProperty("person")
    PERSON("person"),

    @JsonProperty("unknown")
    @JsonEnumDefaultValue
    UNKNOWN("unknown");

    @Getter @Accessors(fluent = true) @NonNull private final String value;

    private Type(@NonNull String value) {
      this.value = value;
    }
  }
}
