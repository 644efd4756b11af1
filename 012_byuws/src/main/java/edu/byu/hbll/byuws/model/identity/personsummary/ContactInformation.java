/*
 * Carries a person's mailing and work addresses, phone numbers and e-mail values from JSON, and
 * pairs most of them with a boolean *_unlisted flag that sits beside the value rather than
 * replacing it. The flags are primitives, so any flag missing from the input reads as false, while
 * missing strings and lists stay null. Nothing here hides an unlisted value, so callers must check
 * the flag themselves.
 */
package edu.byu.hbll.byuws.model.identity.personsummary;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ContactInformation {

  /**
   * The address arrives as a JSON array of strings and is stored in the order given.
   */
  @JsonProperty("mailing_address")
  private List<String> mailingAddress;

  @JsonProperty("mailing_address_unlisted")
  private boolean mailingAddressUnlisted;

  /**
   * Unlike the other phone and address fields, phone_number has no matching unlisted flag.
   */
  @JsonProperty("phone_number")
  private String phoneNumber;

  @JsonProperty("mailing_phone")
  private String mailingPhone;

  @JsonProperty("mailing_phone_unlisted")
  private boolean mailingPhoneUnlisted;

  @JsonProperty("work_address")
  private List<String> workAddress;

  @JsonProperty("work_address_unlisted")
  private boolean workAddressUnlisted;

  @JsonProperty("work_phone")
  private String workPhone;

  @JsonProperty("work_phone_unlisted")
  private boolean workPhoneUnlisted;

  /**
   * Bound to the email key and separate from email_address below. The two are filled independently
   * and may differ, or either may be null.
   */
  @JsonProperty("email")
  private String email;

  // E-mail Address

  @JsonProperty("email_address")
  private String emailAddress;

  @JsonProperty("email_address_unlisted")
  private boolean emailAddressUnlisted;

  /**
   * Returns the stored list itself, so edits made by a caller change this object.
   */
  public List<String> getMailingAddress() {
    return mailingAddress;
  }

  public void setMailingAddress(List<String> mailingAddress) {
    this.mailingAddress = mailingAddress;
  }

  public boolean isMailingAddressUnlisted() {
    return mailingAddressUnlisted;
  }

  public void setMailingAddressUnlisted(boolean mailingAddressUnlisted) {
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

  public boolean isMailingPhoneUnlisted() {
    return mailingPhoneUnlisted;
  }

  public void setMailingPhoneUnlisted(boolean mailingPhoneUnlisted) {
    this.mailingPhoneUnlisted = mailingPhoneUnlisted;
  }

  /**
   * Like getMailingAddress, this returns the held list directly.
   */
  public List<String> getWorkAddress() {
    return workAddress;
  }

  public void setWorkAddress(List<String> workAddress) {
    this.workAddress = workAddress;
  }

  public boolean isWorkAddressUnlisted() {
    return workAddressUnlisted;
  }

  public void setWorkAddressUnlisted(boolean workAddressUnlisted) {
    this.workAddressUnlisted = workAddressUnlisted;
  }

  public String getWorkPhone() {
    return workPhone;
  }

  public void setWorkPhone(String workPhone) {
    this.workPhone = workPhone;
  }

  public boolean isWorkPhoneUnlisted() {
    return workPhoneUnlisted;
  }

  public void setWorkPhoneUnlisted(boolean workPhoneUnlisted) {
    this.workPhoneUnlisted = workPhoneUnlisted;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public boolean isEmailAddressUnlisted() {
    return emailAddressUnlisted;
  }

  public void setEmailAddressUnlisted(boolean emailAddressUnlisted) {
    this.emailAddressUnlisted = emailAddressUnlisted;
  }
}
