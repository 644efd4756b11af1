/*
 * Holds one fee record bound from XML elements by Jakarta XML Binding, with Lombok supplying
 * accessors, equals, hashCode and toString; its payments and charged item nest as further bound
 * types.
 */
package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;

import java.time.LocalDate;
import java.util.List;

import lombok.Data;

@Data
public class FeeInfo {
  @XmlElement private Integer billNumber;
  @XmlElement(name = "billReasonID")
  private String billReasonId;
  @XmlElement private String billReasonDescription;
  @XmlElement private Money amount;
  @XmlElement private Money taxAmount;
  @XmlElement private Money amountOutstanding;
  @XmlElement(name = "billLibraryID")
  private String billLibraryId;
  @XmlElement private String billLibraryDescription;
  @XmlElement private LocalDate dateBilled;
  @XmlElement private LocalDate dateCreated;
  @XmlElement private Integer numberOfPaymentsMade;
  @XmlElement private LocalDate lastPaymentDate;
  /**
   * Starts as an immutable empty list, so the getter returns empty rather than null when no
   * payments are set.
   */
  @XmlElement private List<FeePaymentInfo> feePaymentInfo = List.of();
  @XmlElement private FeeItemInfo feeItemInfo;

  public FeeInfo() {}
}
