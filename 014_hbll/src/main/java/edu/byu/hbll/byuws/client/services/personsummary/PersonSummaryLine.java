/*
 * Binds the status flags at the top of a person summary. Every flag is a Boolean, so each can be
 * null when its key is absent, besides true or false.
 */
package edu.byu.hbll.byuws.client.services.personsummary;

import javax.xml.bind.annotation.XmlElement;

public class PersonSummaryLine {
  /**
   * The field is named isEmployee, so the accessors are getIsEmployee and setIsEmployee and the
   * bean property is isEmployee, not employee.
   */
  @XmlElement(name = "is_employee")
  private Boolean isEmployee;

  @XmlElement(name = "non_person_organization")
  private Boolean nonPersonOrganization;

  @XmlElement(name = "restricted")
  private Boolean restricted;

  @XmlElement(name = "deceased")
  private Boolean deceased;

  @XmlElement(name = "merge_pending")
  private Boolean mergePending;

  @XmlElement(name = "registrar_warning")
  private Boolean registrarWarning;

  /**
   * Returns the Boolean itself, so using it in an if without a null check throws
   * NullPointerException when the key was absent.
   */
  public Boolean getIsEmployee() {
    return isEmployee;
  }

  public void setIsEmployee(Boolean isEmployee) {
    this.isEmployee = isEmployee;
  }

  public Boolean getNonPersonOrganization() {
    return nonPersonOrganization;
  }

  public void setNonPersonOrganization(Boolean nonPersonOrganization) {
    this.nonPersonOrganization = nonPersonOrganization;
  }

  public Boolean getRestricted() {
    return restricted;
  }

  public void setRestricted(Boolean restricted) {
    this.restricted = restricted;
  }

  public Boolean getDeceased() {
    return deceased;
  }

  public void setDeceased(Boolean deceased) {
    this.deceased = deceased;
  }

  public Boolean getMergePending() {
    return mergePending;
  }

  public void setMergePending(Boolean mergePending) {
    this.mergePending = mergePending;
  }

  public Boolean getRegistrarWarning() {
    return registrarWarning;
  }

  public void setRegistrarWarning(Boolean registrarWarning) {
    this.registrarWarning = registrarWarning;
  }
}
