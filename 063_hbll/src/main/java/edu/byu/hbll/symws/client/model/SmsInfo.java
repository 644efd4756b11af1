/*
 * Holds one SMS contact's number, country details and opt-in flags for each notice kind, mapped
 * from XML by JAXB, with Lombok generating accessors, equality and toString.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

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
public class SmsInfo {

  @XmlElement private Long smsKey;

  @XmlElement private String label;

  @XmlElement private String phoneNumber;

  @XmlElement private String countryName;

  @XmlElement private String countryNameCode;

  @XmlElement private String countryCode;

  /**
   * The opt-in flags are boxed Booleans, so an absent element stays null rather than becoming
   * false.
   */
  @XmlElement private Boolean optInCheckoutNotices;

  @XmlElement private Boolean optInHoldPickupNotices;

  @XmlElement private Boolean optInBillNotices;

  @XmlElement private Boolean optInManualMessages;

  @XmlElement private Boolean optInUserAnnouncementMessages;
}
