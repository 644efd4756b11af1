/*
 * Holds one related person as Jackson reads it from JSON: each field is bound to its snake_case
 * key, and the getters and setters only read and assign fields, with no checks or conversion.
 */
package edu.byu.hbll.byuws.model.identity.personsummary;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;

public class Relationship {

  /**
   * Filled from the label text declared on each PersonSummaryRelationshipType constant, not from
   * the constant name.
   */
  @JsonProperty("type")
  private PersonSummaryRelationshipType type;

  @JsonProperty("person_id")
  private String personId;

  @JsonProperty("name")
  private String name;

  /**
   * A primitive that starts at false, so a record without this key reads as not deceased rather
   * than as unknown.
   */
  @JsonProperty("deceased")
  private boolean deceased = false;

  @JsonProperty("employee")
  private String employee;

  /**
   * Jackson can read this as a LocalDate only when Java time support is registered on the mapper.
   */
  @JsonProperty("hired")
  private LocalDate hired;

  /**
   * Kept as text, so no number parsing happens here.
   */
  @JsonProperty("years_of_service")
  private String yearsOfService;

  @JsonProperty("student")
  private String student;

  @JsonProperty("affiliation")
  private String affiliation;

  public PersonSummaryRelationshipType getType() {
    return type;
  }

  public void setType(PersonSummaryRelationshipType type) {
    this.type = type;
  }

  public String getPersonId() {
    return personId;
  }

  public void setPersonId(String personId) {
    this.personId = personId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isDeceased() {
    return deceased;
  }

  public void setDeceased(boolean deceased) {
    this.deceased = deceased;
  }

  public String getEmployee() {
    return employee;
  }

  public void setEmployee(String employee) {
    this.employee = employee;
  }

  public LocalDate getHired() {
    return hired;
  }

  public void setHired(LocalDate hired) {
    this.hired = hired;
  }

  public String getYearsOfService() {
    return yearsOfService;
  }

  public void setYearsOfService(String yearsOfService) {
    this.yearsOfService = yearsOfService;
  }

  public String getStudent() {
    return student;
  }

  public void setStudent(String student) {
    this.student = student;
  }

  public String getAffiliation() {
    return affiliation;
  }

  public void setAffiliation(String affiliation) {
    this.affiliation = affiliation;
  }
}
