/*
 * JAXB root for the session lookup reply, holding two string fields with Lombok accessors,
 * equality and toString.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/** The user and library of the current session. */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@XmlRootElement(name = "LookupSessionInfoResponse")
public class LookupSessionInfoResponse {

  /**
   * The XML names end in upper-case ID while the fields use Id.
   */
  @XmlElement(name = "userID")
  private String userId;

  @XmlElement(name = "libraryID")
  private String libraryId;
}
