/*
 * Unwraps the PersonSummaryService element to its response body. getPersonSummary throws
 * NullPointerException when that outer element was missing.
 */
package edu.byu.hbll.byuws.client.services.personsummary;

import javax.xml.bind.annotation.XmlElement;

public class PersonSummaryResponse {
  @XmlElement(name = "PersonSummaryService")
  private Wrapper wrapper;

  public static class Wrapper {
    @XmlElement(name = "response")
    private PersonSummary personSummary;
  }

  public PersonSummary getPersonSummary() {
    return wrapper.personSummary;
  }
}
