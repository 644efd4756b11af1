/*
 * Holds the item a fee was charged against, bound from XML by Jakarta XML Binding with Lombok
 * accessors: title, copy and location details plus checkout, due, recall and renewal dates.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import java.time.LocalDate;
import java.time.ZonedDateTime;

import lombok.Data;

@Data
public class FeeItemInfo {
  @XmlElement private Long titleKey;
  /**
   * The name attribute maps the upper-case ID element to the camel-case field; the other ID fields
   * do the same.
   */
  @XmlElement(name = "itemID")
  private String itemId;
  @XmlElement private String itemTypeDescription;
  @XmlElement private String callNumber;
  @XmlElement private Integer copyNumber;
  @XmlElement(name = "itemLibraryID")
  private String itemLibraryId;
  @XmlElement private String itemLibraryDescription;
  @XmlElement private String title;
  @XmlElement private String author;
  @XmlElement private ZonedDateTime checkoutDate;
  @XmlElement private ZonedDateTime dueDate;
  @XmlElement private LocalDate recallDate;
  @XmlElement private ZonedDateTime renewedDate;
  @XmlElement(name = "circulationRuleID")
  private String circulationRuleId;
  @XmlElement private String circulationRuleDescription;

  public FeeItemInfo() {}
}
