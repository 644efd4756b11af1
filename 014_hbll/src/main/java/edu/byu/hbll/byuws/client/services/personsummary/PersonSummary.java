/*
 * Root object of a person-summary answer. Each field binds one keyed section of the payload to its
 * own type, and the getters and setters expose them as bean properties. Sections missing from the
 * payload stay null, except relationships.
 */
package edu.byu.hbll.byuws.client.services.personsummary;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class PersonSummary {

  /**
   * Holds status flags such as employee, restricted and deceased, all nullable.
   */
  @XmlElement(name = "person_summary_line")
  private PersonSummaryLine personSummaryLine;

  /**
   * Identifier set for the person, kept as strings.
   */
  @XmlElement(name = "identifiers")
  private PersonSummaryIdentifiers identifiers;

  @XmlElement(name = "names")
  private PersonSummaryNames names;

  @XmlElement(name = "personal_information")
  private PersonSummaryPersonalInformation personalInformation;

  @XmlElement(name = "employee_information")
  private PersonSummaryEmployeeInformation employeeInformation;

  @XmlElement(name = "contact_information")
  private PersonSummaryContactInformation contactInformation;

  /**
   * Only the student role is bound from this section.
   */
  @XmlElement(name = "student_information")
  private PersonSummaryStudentInformation studentInformation;

  /**
   * Starts as an empty list, so a payload without relationships gives an empty list instead of
   * null. A null passed to setRelationships replaces it.
   */
  @XmlElement(name = "relationships")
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
   * Returns the stored list itself, not a copy, so changes made by the caller change this summary.
   */
  public List<PersonSummaryRelationship> getRelationships() {
    return relationships;
  }

  /**
   * Stores the given list by reference, so later changes to it show through getRelationships.
   */
  public void setRelationships(List<PersonSummaryRelationship> relationships) {
    this.relationships = relationships;
  }
}
