/*
 * Holds the summary flags for one person, each a Boolean bound from its snake_case key; a null
 * value means the key was absent or null, which is different from false.
 */
package edu.byu.hbll.byuws.client.model.identity.personsummary;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PersonSummaryLine {

  /**
   * The accessors keep the field's full name, getIsEmployee and setIsEmployee, so Jackson links
   * them to this field under the is_employee key.
   */
  @JsonProperty("is_employee")
  private Boolean isEmployee;

  @JsonProperty("non_person_organization")
  private Boolean nonPersonOrganization;

  @JsonProperty("restricted")
  private Boolean restricted;

  /**
   * A Boolean here, whereas Relationship.deceased is a primitive that defaults to false, so the
   * two classes treat a missing key differently.
   */
  @JsonProperty("deceased")
  private Boolean deceased;

  @JsonProperty("merge_pending")
  private Boolean mergePending;

  @JsonProperty("registrar_warning")
  private Boolean registrarWarning;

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
