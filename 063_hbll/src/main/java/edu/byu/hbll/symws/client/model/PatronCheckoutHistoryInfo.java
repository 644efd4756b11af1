/*
 * Holds one past loan from a patron's checkout history as it is read from or written to XML
 * through JAXB. Lombok supplies the accessors, equals, hashCode and toString.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import java.time.LocalDate;
import java.time.ZonedDateTime;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The no-argument constructor lets JAXB create an empty instance before it fills the fields.
 */
@NoArgsConstructor
@Data
public class PatronCheckoutHistoryInfo {

  /**
   * The explicit name is needed because the XML element spells ID in capitals, unlike the
   * camel-case field name.
   */
  @XmlElement(name = "itemID")
  private String itemId;

  @XmlElement private String callNumber;

  @XmlElement private String displayableCallNumber;

  /**
   * Wrapper types stay null when the element is missing, so callers must check before unboxing.
   */
  @XmlElement private Integer copyNumber;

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

  /**
   * Checkout and due dates carry a time and zone, while recallDate holds only a calendar day.
   */
  @XmlElement private ZonedDateTime checkoutDate;

  @XmlElement private ZonedDateTime dueDate;

  @XmlElement(name = "circulationRuleID")
  private String circulationRuleId;

  @XmlElement private String circulationRuleDescription;

  @XmlElement private LocalDate recallDate;

  @XmlElement private ZonedDateTime recallDueDate;

  @XmlElement private Integer recallNoticesSent;

  @XmlElement private ZonedDateTime lastRenewedDate;

  @XmlElement private Integer renewals;

  @XmlElement private Boolean wasOverdue;

  @XmlElement private Integer overdueNoticesSent;

  @XmlElement private LocalDate dateOfLastOverdueNotice;

  @XmlElement private Money fine;

  @XmlElement private ZonedDateTime dateLoanHistoryDischarged;

  /**
   * Like the other ID fields, this one maps to an element name with a capitalised ID.
   */
  @XmlElement(name = "loanHistoryDischargingLibraryID")
  private String loanHistoryDischargingLibraryId;

  @XmlElement private String loanHistoryDischargingLibraryDescription;
}
