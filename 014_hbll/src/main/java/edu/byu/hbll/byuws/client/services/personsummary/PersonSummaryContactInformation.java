/*
 * Binds a person's mailing, work and email contact details. Each value except phone_number has a
 * matching unlisted flag stored as Boolean, so a flag is null when the payload omits it, rather
 * than false.
 */
package edu.byu.hbll.byuws.client.services.personsummary;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class PersonSummaryContactInformation {
  /**
   * Address held as a list of strings taken from the payload array.
   */
  @XmlElement(name = "mailing_address")
  private List<String> mailingAddress;

  /**
   * Null means the payload gave no flag. Unboxing it straight into a boolean would throw
   * NullPointerException.
   */
  @XmlElement(name = "mailing_address_unlisted")
  private Boolean mailingAddressUnlisted;

  /**
   * Unlike the other phone and address fields, this one has no unlisted flag.
   */
  @XmlElement(name = "phone_number")
  private String phoneNumber;

  @XmlElement(name = "mailing_phone")
  private String mailingPhone;

  @XmlElement(name = "mailing_phone_unlisted")
  private Boolean mailingPhoneUnlisted;

  /**
   * Same list form as mailingAddress, paired with workAddressUnlisted.
   */
  @XmlElement(name = "work_address")
  private List<String> workAddress;

  @XmlElement(name = "work_address_unlisted")
  private Boolean workAddressUnlisted;

  @XmlElement(name = "work_phone")
  private String workPhone;

  @XmlElement(name = "work_phone_unlisted")
  private Boolean workPhoneUnlisted;

  @XmlElement(name = "email_address")
  private String emailAddress;

  @XmlElement(name = "email_address_unlisted")
  private Boolean emailAddressUnlisted;

  /**
   * Returns the stored list, not a copy, so changes by the caller alter this object.
   */
  public List<String> getMailingAddress() {
    return mailingAddress;
  }

  /**
   * Keeps the caller's list by reference.
   */
  public void setMailingAddress(List<String> mailingAddress) {
    this.mailingAddress = mailingAddress;
  }

  /**
   * Returns null, not false, when the payload had no mailing_address_unlisted key.
   */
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
   * Also returns the stored list directly.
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

  /**
   * Same nullable rule as the other unlisted flags.
   */
  public Boolean getEmailAddressUnlisted() {
    return emailAddressUnlisted;
  }

  public void setEmailAddressUnlisted(Boolean emailAddressUnlisted) {
    this.emailAddressUnlisted = emailAddressUnlisted;
  }
}
