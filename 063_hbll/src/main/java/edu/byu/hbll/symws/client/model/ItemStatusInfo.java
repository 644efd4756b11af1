/*
 * Holds one item's status as read from a LookupItemStatusResponse XML document through JAXB
 * annotations, with Lombok supplying private fields, accessors, equals, hashCode and toString.
 * Elements whose XML names end in "ID" map to fields spelled with "Id".
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

@XmlRootElement(name = "LookupItemStatusResponse")
@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
public class ItemStatusInfo {

  @XmlElement(name = "itemID")
  String itemId;

  @XmlElement String callNumber;

  @XmlElement String displayableCallNumber;

  @XmlElement Integer copyNumber;

  @XmlElement String author;

  @XmlElement String title;

  /**
   * Starts as an empty list, not null.
   */
  @XmlElement List<ItemStatus> itemStatus = List.of();

  @XmlElement(name = "libraryID")
  String libraryId;

  @XmlElement String libraryDescription;

  @XmlElement(name = "currentLocationID")
  String currentLocationId;

  @XmlElement String currentLocationDescription;

  /**
   * Boolean wrappers stay null when the response omits the element, so false and absent remain
   * distinct.
   */
  @XmlElement Boolean transitNeeded;

  @XmlElement(name = "transitDestinationID")
  String transitDestinationId;

  @XmlElement String transitDestinationDescription;

  @XmlElement(name = "transitReasonID")
  String transitReasonId;

  @XmlElement Boolean floatingTransitNeeded;

  @XmlElement(name = "circSetID")
  String circSetId;

  @XmlElement ItemCheckoutInfo itemCheckoutInfo;
}
