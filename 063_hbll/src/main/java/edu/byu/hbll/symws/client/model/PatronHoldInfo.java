/*
 * Holds one patron hold record as read from XML, with one field per element covering the hold's
 * item, status, pickup and mail details, queue place, suspension dates and order data. Field-level
 * annotations bind each element straight onto its private field.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import java.time.LocalDate;

import lombok.Data;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString, so every field takes part
 * in equality.
 */
@Data
public class PatronHoldInfo {
  /**
   * Plain integer codes; no code in this class checks holdStatus against them.
   */
  public static final int STATUS_INACTIVE = 1;
  public static final int STATUS_ACTIVE = 2;

  /**
   * Wrapper types rather than primitives let an element missing from the XML stay null instead of
   * becoming zero or false.
   */
  @XmlElement private Long holdKey;
  @XmlElement private Long titleKey;
  /**
   * The explicit name is needed because the element is spelled itemID, which differs from the Java
   * field name itemId.
   */
  @XmlElement(name = "itemID")
  private String itemId;
  @XmlElement private String callNumber;
  @XmlElement private String displayableCallNumber;
  @XmlElement(name = "blanketHoldID")
  private String blanketHoldId;
  @XmlElement private Integer blanketHoldCopiesNeeded;
  @XmlElement private Integer blanketHoldCopiesReceived;
  @XmlElement private LocalDate expiresDate;
  @XmlElement private Integer holdStatus;
  @XmlElement(name = "holdInactiveReasonID")
  private String holdInactiveReasonId;
  @XmlElement private HoldInactiveType holdInactiveType;
  @XmlElement(name = "itemTypeID")
  private String itemTypeId;
  @XmlElement private String itemTypeDescription;
  @XmlElement private String title;
  @XmlElement private String author;
  @XmlElement(name = "itemLibraryID")
  private String itemLibraryId;
  @XmlElement private String itemLibraryDescription;
  @XmlElement(name = "pickupLibraryID")
  private String pickupLibraryId;
  @XmlElement private String pickupLibraryDescription;
  @XmlElement private LocalDate placedDate;
  @XmlElement(name = "mailServiceID")
  private String mailServiceId;
  @XmlElement private String mailServiceDescription;
  @XmlElement private Boolean reserve;
  @XmlElement private String recallStatus;
  @XmlElement private Boolean available;
  @XmlElement private Boolean intransit;
  @XmlElement private LocalDate availableDate;
  @XmlElement private LocalDate availableExpiresDate;
  @XmlElement private Integer queuePosition;
  @XmlElement private Integer queueLength;
  @XmlElement private LocalDate suspendStartDate;
  @XmlElement private LocalDate suspendEndDate;
  @XmlElement private Boolean holdPlacedWithOverride;
  @XmlElement private Integer orderFiscalCycle;
  @XmlElement(name = "orderID")
  private String orderId;
  @XmlElement(name = "orderLibraryID")
  private String orderLibraryId;
  @XmlElement private String orderLibraryDescription;
  @XmlElement private String orderLine;
}
