/*
 * Carries a person's contact details, and most values sit beside a Boolean unlisted flag bound
 * from the matching key ending in _unlisted. The accessors return and assign the stored references
 * directly, so lists passed in or out are shared, not copied.
 */
package edu.byu.hbll.byuws.client.model.identity.personsummary;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class PersonSummaryContactInformation {

  /**
   * Holds one string per JSON array element, in the order received; it is null, not empty, when
   * the key is absent.
   */
  @JsonProperty("mailing_address")
  private List<String> mailingAddress;

  /**
   * A Boolean wrapper rather than a boolean, so an absent key gives null; unboxing it in a
   * condition throws NullPointerException, so test for null or use Boolean.TRUE.equals.
   */
  @JsonProperty("mailing_address_unlisted")
  private Boolean mailingAddressUnlisted;

  /**
   * Unlike the other contact values, this one has no unlisted flag of its own.
   */
  @JsonProperty("phone_number")
  private String phoneNumber;

  @JsonProperty("mailing_phone")
  private String mailingPhone;

  @JsonProperty("mailing_phone_unlisted")
  private Boolean mailingPhoneUnlisted;

  /**
   * Same shape and null rules as mailingAddress.
   */
  @JsonProperty("work_address")
  private List<String> workAddress;

  @JsonProperty("work_address_unlisted")
  private Boolean workAddressUnlisted;

  @JsonProperty("work_phone")
  private String workPhone;

  @JsonProperty("work_phone_unlisted")
  private Boolean workPhoneUnlisted;

  /**
   * Paired with emailAddressUnlisted below, but the two are set separately and nothing here keeps
   * them consistent.
   */
  @JsonProperty("email_address")
  private String emailAddress;

  @JsonProperty("email_address_unlisted")
  private Boolean emailAddressUnlisted;

  public List<String> getMailingAddress() {
    return mailingAddress;
  }

  public void setMailingAddress(List<String> mailingAddress) {
    this.mailingAddress = mailingAddress;
  }

  public Boolean getMailingAddressUnlisted() {
    return mailingAddressUnlisted;
  }

  public void setMailingAddressUnlisted(Boolean mailingAddressUnlisted) {
    this.mailingAddressUnlisted = mailingAddressUnlisted;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public String getMailingPhone() {
    return mailingPhone;
  }

  public void setMailingPhone(String mailingPhone) {
    this.mailingPhone = mailingPhone;
  }

  public Boolean getMailingPhoneUnlisted() {
    return mailingPhoneUnlisted;
  }

  public void setMailingPhoneUnlisted(Boolean mailingPhoneUnlisted) {
    this.mailingPhoneUnlisted = mailingPhoneUnlisted;
  }

  /**
   * Returns the stored list itself, so edits by the caller change this object.
   */
  public List<String> getWorkAddress() {
    return workAddress;
  }

  public void setWorkAddress(List<String> workAddress) {
    this.workAddress = workAddress;
  }

  public Boolean getWorkAddressUnlisted() {
    return workAddressUnlisted;
  }

  public void setWorkAddressUnlisted(Boolean workAddressUnlisted) {
    this.workAddressUnlisted = workAddressUnlisted;
  }

  public String getWorkPhone() {
    return workPhone;
  }

  public void setWorkPhone(String workPhone) {
    this.workPhone = workPhone;
  }

  public Boolean getWorkPhoneUnlisted() {
    return workPhoneUnlisted;
  }

  public void setWorkPhoneUnlisted(Boolean workPhoneUnlisted) {
    this.workPhoneUnlisted = workPhoneUnlisted;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public Boolean getEmailAddressUnlisted() {
    return emailAddressUnlisted;
  }

  public void setEmailAddressUnlisted(Boolean emailAddressUnlisted) {
    this.emailAddressUnlisted = emailAddressUnlisted;
  }
}
