/*
 * Binds one related person in a summary's relationships list: the kind of link, that person's id
 * and name, and their work and student details. The link kind becomes a
 * PersonSummaryRelationshipType through the enum's matching payload strings.
 */
package edu.byu.hbll.byuws.client.services.personsummary;

import java.time.LocalDate;

import javax.xml.bind.annotation.XmlElement;

public class PersonSummaryRelationship {
  @XmlElement(name = "type")
  private PersonSummaryRelationshipType type;

  @XmlElement(name = "person_id")
  private String personId;

  @XmlElement(name = "name")
  private String name;

  /**
   * This is a primitive starting at false, so an absent deceased key reads as false, unlike the
   * nullable Boolean deceased flag in PersonSummaryLine.
   */
  @XmlElement(name = "deceased")
  private boolean deceased = false;

  /**
   * Kept as text, not as a boolean, so whatever the payload sends is stored as-is.
   */
  @XmlElement(name = "employee")
  private String employee;

  @XmlElement(name = "hired")
  private LocalDate hired;

  /**
   * Years of service stay text, and no number parsing happens here.
   */
  @XmlElement(name = "years_of_service")
  private String yearsOfService;

  /**
   * Text like employee, stored unparsed.
   */
  @XmlElement(name = "student")
  private String student;

  @XmlElement(name = "affiliation")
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
