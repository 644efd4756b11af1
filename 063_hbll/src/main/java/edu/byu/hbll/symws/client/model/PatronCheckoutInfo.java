/*
 * Holds one checked-out item for a patron, bound from XML elements by JAXB through the field
 * annotations, with Lombok's @Data supplying accessors, equals, hashCode and toString. Every field
 * is a boxed or object type, so an element absent from the response stays null rather than
 * defaulting to zero or false.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import java.time.LocalDate;
import java.time.ZonedDateTime;

import lombok.Data;

@Data
public class PatronCheckoutInfo {

  @XmlElement private Long titleKey;

  /**
   * Elements spelled with an uppercase "ID" are mapped by explicit name to camel-case "Id" fields,
   * and the same pattern repeats below.
   */
  @XmlElement(name = "itemID")
  private String itemId;

  @XmlElement private String callNumber;

  @XmlElement private Integer copyNumber;

  @XmlElement private Integer pieces;

  @XmlElement private Integer numberOfPiecesReturned;

  @XmlElement private String title;

  @XmlElement private String author;

  @XmlElement(name = "checkoutLibraryID")
  private String checkoutLibraryId;

  @XmlElement private String checkoutLibraryDescription;

  @XmlElement(name = "itemLibraryID")
  private String itemLibraryId;

  @XmlElement private String itemLibraryDescription;

  @XmlElement(name = "itemTypeID")
  private String itemTypeId;

  @XmlElement private String itemTypeDescription;

  @XmlElement(name = "reserveCollectionID")
  private String reserveCollectionId;

  @XmlElement private String reserveCollectionDescription;

  @XmlElement private ZonedDateTime checkoutDate;

  @XmlElement private ZonedDateTime dueDate;

  /**
   * Recall date and last overdue notice date carry no time or zone, unlike the other timestamps.
   */
  @XmlElement private LocalDate recallDate;

  @XmlElement private ZonedDateTime recallDueDate;

  @XmlElement private Integer recallNoticesSent;

  @XmlElement private ZonedDateTime lastRenewalDate;

  @XmlElement private Integer renewals;

  @XmlElement private Integer unseenRenewals;

  @XmlElement private Integer renewalsRemaining;

  /**
   * Each remaining-renewal count has a separate Boolean element beside it, and the two are bound
   * independently.
   */
  @XmlElement private Boolean renewalsRemainingUnlimited;

  @XmlElement private Integer unseenRenewalsRemaining;

  @XmlElement private Boolean unseenRenewalsRemainingUnlimited;

  @XmlElement private Boolean overdue;

  @XmlElement private Integer overdueNoticesSent;

  @XmlElement private LocalDate dateOfLastOverdueNotice;

  @XmlElement private Money fine;
}
