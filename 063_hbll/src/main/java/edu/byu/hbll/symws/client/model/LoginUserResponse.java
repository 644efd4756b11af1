package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Class representing the LoginUserResponse returned from the service and
 * contains the userId and sessionToken of the response.
 * 
 */
@XmlRootElement(name = "LoginUserResponse", namespace = "http://schemas.sirsidynix.com/symws/security")
public class LoginUserResponse {
  /**
   * Element names must match the reply exactly, including the uppercase "ID" in userID.
   */
  @XmlElement(name = "userID")
  protected String userID;

  @XmlElement(name = "sessionToken")
  protected String sessionToken;

  /**
   * The no-argument constructor is needed by JAXB to unmarshal the reply.
   */
  public LoginUserResponse() {
  }

  public LoginUserResponse(String userID, String sessionToken) {
    this.userID = userID;
    this.sessionToken = sessionToken;
  }

  public String getUserID() {
    return userID;
  }

  public String getSessionToken() {
    return sessionToken;
  }

}
