/*
 * Carries one patron's status as read from XML by JAXB, with Lombok generating accessors,
 * equality, toString and the no-argument constructor JAXB needs.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import java.time.LocalDate;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
public class PatronStatusInfo {

  @XmlElement private LocalDate datePrivilegeExpires;

  /**
   * The XML element is spelled statusID, so the name here keeps the Java field name apart from the
   * wire name.
   */
  @XmlElement(name = "statusID")
  private String statusId;

  @XmlElement private String statusDescription;

  @XmlElement private StatusType statusType;

  @XmlElement private String statusMessage;

  @XmlElement private Boolean routingAllowed;

  @XmlElement private Boolean userHasAlerts;
}
