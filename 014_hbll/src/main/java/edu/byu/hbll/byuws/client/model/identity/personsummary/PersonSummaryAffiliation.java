/*
 * Pairs an affiliation value with its effective date, bound from the affiliation and
 * effective_date keys.
 */
package edu.byu.hbll.byuws.client.model.identity.personsummary;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;

public class PersonSummaryAffiliation {

  /**
   * Public, so callers can read or assign it directly as well as through the accessors.
   */
  @JsonProperty("affiliation")
  public String affiliation;

  @JsonProperty("effective_date")
  public LocalDate effectiveDate;

  public String getAffiliation() {
    return affiliation;
  }

  public void setAffiliation(String affiliation) {
    this.affiliation = affiliation;
  }

  public LocalDate getEffectiveDate() {
    return effectiveDate;
  }

  public void setEffectiveDate(LocalDate effectiveDate) {
    this.effectiveDate = effectiveDate;
  }
}
