/*
 * Holds the identity that ValidationClient's form POSTs to the validation service read their
 * response into, as a plain mutable bean of eleven text fields, each with a getter and setter.
 */
package edu.byu.hbll.byuws.client.services.validation;

public class ValidationPerson {
  /**
   * Each field starts as an empty string, so its getter returns "" rather than null until it is
   * set; passing null to a setter does store null.
   */
  private String byuId = "";
  /**
   * Deceased and restricted are kept as text like the other fields, not as booleans, so callers
   * must compare their values as strings.
   */
  private String deceased = "";
  private String fullName = "";
  private String gender = "";
  private String netId = "";
  private String organization = "";
  private String personId = "";
  private String preferredFirstName = "";
  private String restricted = "";
  private String sortName = "";
  private String surname = "";

  public String getByuId() {
    return byuId;
  }

  /**
   * Setters store the value exactly as given, with no trimming, checking or conversion.
   */
  public void setByuId(String byuId) {
    this.byuId = byuId;
  }

  public String getDeceased() {
    return deceased;
  }

  public void setDeceased(String deceased) {
    this.deceased = deceased;
  }

  public String getFullName() {
    return fullName;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public String getGender() {
    return gender;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public String getNetId() {
    return netId;
  }

  public void setNetId(String netId) {
    this.netId = netId;
  }

  public String getOrganization() {
    return organization;
  }

  public void setOrganization(String organization) {
    this.organization = organization;
  }

  public String getPersonId() {
    return personId;
  }

  public void setPersonId(String personId) {
    this.personId = personId;
  }

  public String getPreferredFirstName() {
    return preferredFirstName;
  }

  public void setPreferredFirstName(String preferredFirstName) {
    this.preferredFirstName = preferredFirstName;
  }

  public String getRestricted() {
    return restricted;
  }

  public void setRestricted(String restricted) {
    this.restricted = restricted;
  }

  public String getSortName() {
    return sortName;
  }

  public void setSortName(String sortName) {
    this.sortName = sortName;
  }

  public String getSurname() {
    return surname;
  }

  public void setSurname(String surname) {
    this.surname = surname;
  }
}
