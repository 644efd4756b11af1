/*
 * Maps the XML body of the lookupItemStatus reply onto a plain bean.
 * LookupItemStatusClient.lookupItemStatus hands the response entity to JAXB, which fills these
 * fields, and the caller then reads them through the getters. Each field binds to a child element
 * of the same name, the status is converted into an ItemStatus constant, and checkout details
 * arrive as a nested ItemCheckoutInfo object.
 */
package edu.byu.hbll.symws_client_java.services.lookupItemStatus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With FIELD access JAXB binds the fields, not the accessors; the reply's root element must carry
 * the name and namespace given below to be read as this type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "LookupItemStatusResponse", namespace = "http://schemas.sirsidynix.com/symws/circulation")
public class LookupItemStatusResponse {

  @XmlElement(nillable = true)
  protected String itemID;
  @XmlElement(nillable = true)
  protected String callNumber;
  @XmlElement(nillable = true)
  protected String displayableCallNumber;
  /**
   * copyNumber is a primitive int, so an absent element leaves it at 0 rather than null.
   */
  @XmlElement(nillable = true)
  protected int copyNumber;
  @XmlElement(nillable = true)
  protected String author;
  @XmlElement(nillable = true)
  protected String title;
  /**
   * Element text is bound to an ItemStatus constant by its declared name, so a status the enum
   * does not list cannot be represented here.
   */
  @XmlElement(nillable = true)
  protected ItemStatus itemStatus;
  @XmlElement(nillable = true)
  protected String libraryID;
  @XmlElement(nillable = true)
  protected String libraryDescription;
  @XmlElement(nillable = true)
  protected String currentLocationID;
  @XmlElement(nillable = true)
  protected String currentLocationDescription;
  /**
   * Primitive boolean: a missing element reads as false, the same as an explicit false;
   * floatingTransitNeeded behaves the same way.
   */
  @XmlElement(nillable = true)
  protected boolean transitNeeded;
  @XmlElement(nillable = true)
  protected String transitDestinationID;
  @XmlElement(nillable = true)
  protected String transitDestinationDescription;
  @XmlElement(nillable = true)
  protected String transitReasonID;
  @XmlElement(nillable = true)
  protected boolean floatingTransitNeeded;
  @XmlElement(nillable = true)
  protected String circSetID;
  /**
   * Nested checkout details; this stays null when the reply carries no such element, so callers
   * must check it before reading its fields.
   */
  @XmlElement(nillable = true)
  protected ItemCheckoutInfo itemCheckoutInfo;

  public String getItemID() {
    return itemID;
  }

  public void setItemID(String itemID) {
    this.itemID = itemID;
  }

  public String getCallNumber() {
    return callNumber;
  }

  public void setCallNumber(String callNumber) {
    this.callNumber = callNumber;
  }

  public String getDisplayableCallNumber() {
    return displayableCallNumber;
  }

  public void setDisplayableCallNumber(String displayableCallNumber) {
    this.displayableCallNumber = displayableCallNumber;
  }

  public int getCopyNumber() {
    return copyNumber;
  }

  public void setCopyNumber(int copyNumber) {
    this.copyNumber = copyNumber;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public ItemStatus getItemStatus() {
    return itemStatus;
  }

  public void setItemStatus(ItemStatus itemStatus) {
    this.itemStatus = itemStatus;
  }

  public String getLibraryID() {
    return libraryID;
  }

  public void setLibraryID(String libraryID) {
    this.libraryID = libraryID;
  }

  public String getLibraryDescription() {
    return libraryDescription;
  }

  public void setLibraryDescription(String libraryDescription) {
    this.libraryDescription = libraryDescription;
  }

  public String getCurrentLocationID() {
    return currentLocationID;
  }

  public void setCurrentLocationID(String currentLocationID) {
    this.currentLocationID = currentLocationID;
  }

  public String getCurrentLocationDescription() {
    return currentLocationDescription;
  }

  public void setCurrentLocationDescription(String currentLocationDescription) {
    this.currentLocationDescription = currentLocationDescription;
  }

  /**
   * Boolean properties use the is prefix; like the other accessors, they only read or write the
   * field and take no part in XML binding.
   */
  public boolean isTransitNeeded() {
    return transitNeeded;
  }

  public void setTransitNeeded(boolean transitNeeded) {
    this.transitNeeded = transitNeeded;
  }

  public String getTransitDestinationID() {
    return transitDestinationID;
  }

  public void setTransitDestinationID(String transitDestinationID) {
    this.transitDestinationID = transitDestinationID;
  }

  public String getTransitDestinationDescription() {
    return transitDestinationDescription;
  }

  public void setTransitDestinationDescription(String transitDestinationDescription) {
    this.transitDestinationDescription = transitDestinationDescription;
  }

  public String getTransitReasonID() {
    return transitReasonID;
  }

  public void setTransitReasonID(String transitReasonID) {
    this.transitReasonID = transitReasonID;
  }

  public boolean isFloatingTransitNeeded() {
    return floatingTransitNeeded;
  }

  public void setFloatingTransitNeeded(boolean floatingTransitNeeded) {
    this.floatingTransitNeeded = floatingTransitNeeded;
  }

  public String getCircSetID() {
    return circSetID;
  }

  public void setCircSetID(String circSetID) {
    this.circSetID = circSetID;
  }

  public ItemCheckoutInfo getItemCheckoutInfo() {
    return itemCheckoutInfo;
  }

  public void setItemCheckoutInfo(ItemCheckoutInfo itemCheckoutInfo) {
    this.itemCheckoutInfo = itemCheckoutInfo;
  }

}
