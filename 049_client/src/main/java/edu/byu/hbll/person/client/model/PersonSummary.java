/*
 * Carries a person's identity, contact details, affiliation flags and primary position as a Lombok
 * data class that Jackson can fill from JSON. The hand-written getters for nullable fields return
 * Optional, and Lombok then skips generating plain getters with those names. The generated setters
 * still take raw values.
 */
package edu.byu.hbll.person.client.model;

import com.fasterxml.jackson.annotation.JsonAlias;

import edu.byu.hbll.person.client.model.EmploymentPosition.Type;

import java.util.Optional;

import lombok.Data;

/** A Summary of a user. */
@Data
public class PersonSummary {

  private String byuId;
  private String emailAddress;
  private String firstName;

  /**
   * When deserializing, Jackson also accepts the name is_affiliate for this field, and the three
   * flags below use the same alias pattern.
   */
  @JsonAlias("is_affiliate")
  private boolean affiliate;

  @JsonAlias("is_employee")
  private boolean employee;

  @JsonAlias("is_retired")
  private boolean retired;

  @JsonAlias("is_student")
  private boolean student;

  private String lastName;
  private String libraryId;
  private String idCardNumber;
  private String preferredFirstName;
  private boolean restricted = false;
  private String workerId;
  private Type primaryPositionType;
  private String primaryPositionTypeDisplay;
  private UndergradGraduateStatus undergradGraduateStatus;

  public Optional<String> getByuId() {
    return Optional.ofNullable(byuId);
  }

  /**
   * retired is a primitive boolean, so boxing it never gives null and this Optional is always
   * present, holding false when the JSON omitted the value.
   */
  public Optional<Boolean> isRetired() {
    return Optional.ofNullable(retired);
  }

  public Optional<String> getEmailAddress() {
    return Optional.ofNullable(emailAddress);
  }

  public Optional<String> getWorkerId() {
    return Optional.ofNullable(workerId);
  }

  public Optional<String> getIdCardNumber() {
    return Optional.ofNullable(idCardNumber);
  }

  public Optional<Type> getPrimaryPositionType() {
    return Optional.ofNullable(primaryPositionType);
  }

  public Optional<String> getPrimaryPositionTypeDisplay() {
    return Optional.ofNullable(primaryPositionTypeDisplay);
  }

  public Optional<UndergradGraduateStatus> getUndergradGraduateStatus() {
    return Optional.ofNullable(undergradGraduateStatus);
  }
}
