/*
 * Carries one suspension record for a patron, filled by JAXB from the lookup reply. The class sets
 * no access type of its own, so the package-level field access applies: the annotated private
 * fields are bound directly and the public getters and setters stay out of the binding, which
 * keeps each value from being mapped twice.
 */
package edu.byu.hbll.symws_client_java.service.patronLookup_abstract;

import java.time.LocalDate;

import javax.xml.bind.annotation.XmlElement;

/**
 * Represents user suspension information.
 */
public class UserSuspensionInfo {
  
  /**
   * Dates pass through the package's LocalDate adapter, which turns the element text into a
   * LocalDate; an absent element leaves null.
   */
  @XmlElement
  private LocalDate dateSuspended;
  
  @XmlElement
  private LocalDate dateSuspensionEnds;
  
  /**
   * Boxed Long rather than long, so a missing key reads as null instead of zero; the linked key
   * below is text, not a number.
   */
  @XmlElement
  private Long suspensionKey;
  
  @XmlElement
  private String linkedSuspensionKey;
  
  /**
   * The XML spells the suffix "ID" in capitals, so the name is set here while the Java field uses
   * "Id"; the reason and item ids follow the same pattern.
   */
  @XmlElement(name="suspensionLibraryID")
  private String suspensionLibraryId;
  
  @XmlElement
  private String suspensionLibraryDescription;
  
  @XmlElement(name="suspensionReasonID")
  private String suspensionReasonId;
  
  @XmlElement
  private String suspensionReasonDescription;
  
  @XmlElement
  private String suspensionType;
  
  /**
   * Boxed for the same reason as the key: no element means null, not 0.
   */
  @XmlElement
  private Integer numberOfUnits;
  
  @XmlElement
  private String title;
  
  @XmlElement(name="itemID")
  private String itemId;

  /**
   * LocalDate is immutable, so returning the stored value exposes nothing a caller could change.
   */
  public LocalDate getDateSuspended() {
    return dateSuspended;
  }

  public void setDateSuspended(LocalDate dateSuspended) {
    this.dateSuspended = dateSuspended;
  }

  public LocalDate getDateSuspensionEnds() {
    return dateSuspensionEnds;
  }

  public void setDateSuspensionEnds(LocalDate dateSuspensionEnds) {
    this.dateSuspensionEnds = dateSuspensionEnds;
  }

  public Long getSuspensionKey() {
    return suspensionKey;
  }

  public void setSuspensionKey(Long suspensionKey) {
    this.suspensionKey = suspensionKey;
  }

  public String getLinkedSuspensionKey() {
    return linkedSuspensionKey;
  }

  public void setLinkedSuspensionKey(String linkedSuspensionKey) {
    this.linkedSuspensionKey = linkedSuspensionKey;
  }

  public String getSuspensionLibraryId() {
    return suspensionLibraryId;
  }

  public void setSuspensionLibraryId(String suspensionLibraryId) {
    this.suspensionLibraryId = suspensionLibraryId;
  }

  public String getSuspensionLibraryDescription() {
    return suspensionLibraryDescription;
  }

  public void setSuspensionLibraryDescription(String suspensionLibraryDescription) {
    this.suspensionLibraryDescription = suspensionLibraryDescription;
  }

  public String getSuspensionReasonId() {
    return suspensionReasonId;
  }

  public void setSuspensionReasonId(String suspensionReasonId) {
    this.suspensionReasonId = suspensionReasonId;
  }

  public String getSuspensionReasonDescription() {
    return suspensionReasonDescription;
  }

  public void setSuspensionReasonDescription(String suspensionReasonDescription) {
    this.suspensionReasonDescription = suspensionReasonDescription;
  }

  public String getSuspensionType() {
    return suspensionType;
  }

  public void setSuspensionType(String suspensionType) {
    this.suspensionType = suspensionType;
  }

  public Integer getNumberOfUnits() {
    return numberOfUnits;
  }

  public void setNumberOfUnits(Integer numberOfUnits) {
    this.numberOfUnits = numberOfUnits;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getItemId() {
    return itemId;
  }

  public void setItemId(String itemId) {
    this.itemId = itemId;
  }
  
}
