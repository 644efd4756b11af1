/*
 * Holds one item's circulation and location details as read from XML by JAXB, with Lombok @Data
 * generating the getters, setters, equals, hashCode and toString. Each element name ending in "ID"
 * is mapped to a field ending in "Id", and the other fields take their own names.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import java.time.ZonedDateTime;

import lombok.Data;

/** Item information model. */
@Data
public class ItemInfo {
  @XmlElement(name = "itemID")
  private String itemId;

  @XmlElement(name = "itemTypeID")
  private String itemTypeId;

  @XmlElement(name = "currentLocationID")
  private String currentLocationId;

  @XmlElement(name = "homeLocationID")
  private String homeLocationId;

  @XmlElement private ZonedDateTime dueDate;

  @XmlElement private ZonedDateTime recallDueDate;

  @XmlElement(name = "reshelvingLocationID")
  private String reshelvingLocationId;

  @XmlElement(name = "transitSourceLibraryID")
  private String transitSourceLibraryId;

  @XmlElement(name = "transitDestinationLibraryID")
  private String transitDestinationLibraryId;

  @XmlElement private String transitReason;

  @XmlElement private ZonedDateTime transitDate;

  /**
   * The Boolean and Integer wrapper types, here and for numberOfHolds, stay null when the element
   * is absent rather than defaulting to false or zero.
   */
  @XmlElement private Boolean chargeable;

  @XmlElement private Integer numberOfHolds;

  @XmlElement(name = "reserveCollectionID")
  private String reserveCollectionId;

  @XmlElement private String reserveCirculationRule;

  @XmlElement(name = "mediaDeskID")
  private String mediaDeskId;

  @XmlElement private Boolean fixedTimebooking;

  @XmlElement private String publicNote;

  @XmlElement private String staffNote;
}
