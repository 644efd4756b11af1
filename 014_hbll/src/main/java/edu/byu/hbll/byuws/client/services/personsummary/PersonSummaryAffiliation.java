/*
 * Pairs an affiliation label with the date it took effect, bound from affiliation and
 * effective_date. The fields are public, so they can be read or set directly as well as through
 * the accessors.
 */
package edu.byu.hbll.byuws.client.services.personsummary;

import java.time.LocalDate;

import javax.xml.bind.annotation.XmlElement;

public class PersonSummaryAffiliation {
  @XmlElement(name = "affiliation")
  public String affiliation;

  @XmlElement(name = "effective_date")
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
