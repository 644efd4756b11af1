/*
 * Binds the person's identifiers, each kept as the payload's text, so values with leading zeros or
 * letters survive unchanged. Any identifier missing from the payload stays null.
 */
package edu.byu.hbll.byuws.client.services.personsummary;

import javax.xml.bind.annotation.XmlElement;

public class PersonSummaryIdentifiers {
  @XmlElement(name = "person_id")
  private String personId;

  /**
   * Stored as text, and this class makes no format check.
   */
  @XmlElement(name = "byu_id")
  private String byuId;

  /**
   * The issue number is also a String, so no numeric range check is applied here.
   */
  @XmlElement(name = "byu_id_issue_number")
  private String byuIdIssueNumber;

  @XmlElement(name = "net_id")
  private String netId;

  @XmlElement(name = "ssn")
  private String ssn;

  public String getPersonId() {
    return personId;
  }

  public void setPersonId(String personId) {
    this.personId = personId;
  }

  public String getByuId() {
    return byuId;
  }

  public void setByuId(String byuId) {
    this.byuId = byuId;
  }

  public String getByuIdIssueNumber() {
    return byuIdIssueNumber;
  }

  public void setByuIdIssueNumber(String byuIdIssueNumber) {
    this.byuIdIssueNumber = byuIdIssueNumber;
  }

  public String getNetId() {
    return netId;
  }

  public void setNetId(String netId) {
    this.netId = netId;
  }

  public String getSsn() {
    return ssn;
  }

  public void setSsn(String ssn) {
    this.ssn = ssn;
  }
}
