/*
 * Top-level holder for one person summary: Jackson fills each section object from its snake_case
 * key, and the accessors only return or replace those references. No section is required, and a
 * missing key leaves its field null, except the relationship list, which starts empty.
 */
package edu.byu.hbll.byuws.client.model.identity.personsummary;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class for the PersonSummary call in the Identity web service.
 */
public class PersonSummary {

  /**
   * Null until set, like the other section fields below, so callers must check for null before
   * reading nested values.
   */
  @JsonProperty("person_summary_line")
  private PersonSummaryLine personSummaryLine;

  @JsonProperty("identifiers")
  private PersonSummaryIdentifiers identifiers;

  @JsonProperty("names")
  private PersonSummaryNames names;

  @JsonProperty("personal_information")
  private PersonSummaryPersonalInformation personalInformation;

  @JsonProperty("employee_information")
  private PersonSummaryEmployeeInformation employeeInformation;

  @JsonProperty("contact_information")
  private PersonSummaryContactInformation contactInformation;

  @JsonProperty("student_information")
  private PersonSummaryStudentInformation studentInformation;

  /**
   * Starts as an empty ArrayList, so a response without relationships still yields a list that can
   * be iterated; setRelationships(null) can still replace it with null.
   */
  @JsonProperty("relationships")
  private List<PersonSummaryRelationship> relationships = new ArrayList<>();

  public PersonSummaryLine getPersonSummaryLine() {
    return personSummaryLine;
  }

  public void setPersonSummaryLine(PersonSummaryLine personSummaryLine) {
    this.personSummaryLine = personSummaryLine;
  }

  public PersonSummaryIdentifiers getIdentifiers() {
    return identifiers;
  }

  public void setIdentifiers(PersonSummaryIdentifiers identifiers) {
    this.identifiers = identifiers;
  }

  public PersonSummaryNames getNames() {
    return names;
  }

  public void setNames(PersonSummaryNames names) {
    this.names = names;
  }

  public PersonSummaryPersonalInformation getPersonalInformation() {
    return personalInformation;
  }

  public void setPersonalInformation(PersonSummaryPersonalInformation personalInformation) {
    this.personalInformation = personalInformation;
  }

  public PersonSummaryEmployeeInformation getEmployeeInformation() {
    return employeeInformation;
  }

  public void setEmployeeInformation(PersonSummaryEmployeeInformation employeeInformation) {
    this.employeeInformation = employeeInformation;
  }

  public PersonSummaryContactInformation getContactInformation() {
    return contactInformation;
  }

  public void setContactInformation(PersonSummaryContactInformation contactInformation) {
    this.contactInformation = contactInformation;
  }

  public PersonSummaryStudentInformation getStudentInformation() {
    return studentInformation;
  }

  public void setStudentInformation(PersonSummaryStudentInformation studentInformation) {
    this.studentInformation = studentInformation;
  }

  /**
   * Returns the stored list itself, so adding or removing entries changes this object.
   */
  public List<PersonSummaryRelationship> getRelationships() {
    return relationships;
  }

  /**
   * Stores the given list reference as is, so later changes to that list show through this object.
   */
  public void setRelationships(List<PersonSummaryRelationship> relationships) {
    this.relationships = relationships;
  }
}
