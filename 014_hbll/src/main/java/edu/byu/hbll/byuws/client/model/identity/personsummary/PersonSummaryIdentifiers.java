/*
 * Collects the identifiers of one person, each bound from its snake_case key and kept as an
 * unparsed String.
 */
package edu.byu.hbll.byuws.client.model.identity.personsummary;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PersonSummaryIdentifiers {

  @JsonProperty("person_id")
  private String personId;

  /**
   * Held as text, so any leading zeros or separators in the received value are kept exactly.
   */
  @JsonProperty("byu_id")
  private String byuId;

  /**
   * Also a String, so no numeric range or parsing applies.
   */
  @JsonProperty("byu_id_issue_number")
  private String byuIdIssueNumber;

  @JsonProperty("net_id")
  private String netId;

  /**
   * Returned by getSsn exactly as received; this class applies no masking.
   */
  @JsonProperty("ssn")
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
