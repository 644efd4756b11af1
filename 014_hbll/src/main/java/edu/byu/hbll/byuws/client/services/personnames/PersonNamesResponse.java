/*
 * Unwraps the PersonNamesService element to reach its response body. getPersonNames throws
 * NullPointerException if the outer element was absent.
 */
package edu.byu.hbll.byuws.client.services.personnames;

import javax.xml.bind.annotation.XmlElement;

public class PersonNamesResponse {
  @XmlElement(name = "PersonNamesService")
  private Wrapper wrapper;

  public static class Wrapper {
    @XmlElement(name = "response")
    private PersonNames personNames;
  }

  public PersonNames getPersonNames() {
    return wrapper.personNames;
  }
}
