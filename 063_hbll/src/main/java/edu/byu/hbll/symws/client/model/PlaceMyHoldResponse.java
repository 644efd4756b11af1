/*
 * JAXB binds the XML reply to a place-hold request onto these fields, leaving any absent element
 * null; Lombok's @Data generates the accessors.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.time.LocalDate;

import lombok.Data;

@Data
@XmlRootElement(name = "PlaceMyHoldResponse")
public class PlaceMyHoldResponse {
  @XmlElement private Long holdKey;

  @XmlElement private String title;

  @XmlElement private String author;

  @XmlElement private Boolean itemAvailable;

  @XmlElement private String callNumber;

  /**
   * The element is spelled itemID; without this explicit name JAXB would expect itemId.
   */
  @XmlElement(name = "itemID")
  private String itemId;

  @XmlElement private LocalDate dateHoldExpires;

  @XmlElement private LocalDate dateHoldExpiresOnShelf;
}
