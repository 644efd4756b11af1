/*
 * Maps the nested JSON answer to a boolean. isMember reads wrapper, then response, then its flag,
 * and throws NullPointerException when either level is absent.
 */
package edu.byu.hbll.byuws.client.services.ismember;

import javax.xml.bind.annotation.XmlElement;

public class IsMemberResponse {
  @XmlElement(name = "isMember Service")
  private Wrapper wrapper;

  public static class Wrapper {
    @XmlElement(name = "response")
    private Response response;
  }

  public static class Response {
    @XmlElement(name = "isMember")
    private boolean isMember;
  }

  public boolean isMember() {
    return wrapper.response.isMember;
  }
}
