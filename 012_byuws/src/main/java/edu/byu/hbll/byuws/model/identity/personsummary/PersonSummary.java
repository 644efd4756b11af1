/*
 * Top-level object for a person summary, in which each JSON section (summary line, identifiers,
 * names, personal, employee, contact and student information, relationships) is bound to one
 * nested object through @JsonProperty. Jackson builds the whole tree in one pass, and the class
 * only stores and returns the parts. Any section absent from the input leaves its field null, so
 * callers must null-check before reading nested values.
 */
package edu.byu.hbll.byuws.model.identity.personsummary;

import com.fasterxml.jackson.annotation.JsonProperty;

import edu.byu.hbll.byuws.model.identity.Identifiers;

import java.util.List;

/**
 * Person Summary.
 */
public class PersonSummary {

  /**
   * Overlaps with identifiers below: both carry net_id, byu_id and person_id, each read
   * independently from its own JSON section.
   */
  @JsonProperty("person_summary_line")
  private PersonSummaryLine personSummaryLine;

  /**
   * Reuses the Identifiers type from the parent identity package, whose authorized flag goes
   * through BooleanDeserializer.
   */
  @JsonProperty("identifiers")
  private Identifiers identifiers;

  @JsonProperty("names")
  private Names names;

  @JsonProperty("personal_information")
  private PersonalInformation personalInformation;

  @JsonProperty("employee_information")
  private EmployeeInformation employeeInformation;

  @JsonProperty("contact_information")
  private ContactInformation contactInformation;

  @JsonProperty("student_information")
  private StudentInformation studentInformation;

  /**
   * Holds a JSON array of relationship objects, and is null rather than empty when the key is
   * missing.
   */
  @JsonProperty("relationships")
  private List<Relationship> relationships;

  public PersonSummaryLine getPersonSummaryLine() {
    return personSummaryLine;
  }

  public void setPersonSummaryLine(PersonSummaryLine personSummaryLine) {
    this.personSummaryLine = personSummaryLine;
  }

  public Identifiers getIdentifiers() {
    return identifiers;
  }

  public void setIdentifiers(Identifiers identifiers) {
    this.identifiers = identifiers;
  }

  public Names getNames() {
    return names;
  }

  public void setNames(Names names) {
    this.names = names;
  }

  public PersonalInformation getPersonalInformation() {
    return personalInformation;
  }

  public void setPersonalInformation(PersonalInformation personalInformation) {
    this.personalInformation = personalInformation;
  }

  public EmployeeInformation getEmployeeInformation() {
    return employeeInformation;
  }

  public void setEmployeeInformation(EmployeeInformation employeeInformation) {
    this.employeeInformation = employeeInformation;
  }

  public ContactInformation getContactInformation() {
    return contactInformation;
  }

  public void setContactInformation(ContactInformation contactInformation) {
    this.contactInformation = contactInformation;
  }

  public StudentInformation getStudentInformation() {
    return studentInformation;
  }

  public void setStudentInformation(StudentInformation studentInformation) {
    this.studentInformation = studentInformation;
  }

  public List<Relationship> getRelationships() {
    return relationships;
  }

  public void setRelationships(List<Relationship> relationships) {
    this.relationships = relationships;
  }
}
