/*
 * Holds the checkout record of a circulation item as a JAXB-bound bean. An XML document is
 * unmarshalled straight into the protected fields, and callers read or replace each value through
 * a matching getter and setter pair. No method checks or derives anything, so every field keeps
 * whatever the XML or the last setter put there, including null for the String and Date fields.
 */
package edu.byu.hbll.symws.client.model;

import java.util.Date;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * FIELD access makes JAXB read and write the fields directly, so the getters and setters below are
 * not used during binding and can be changed without altering the XML mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ItemCheckoutInfo {

  @XmlElement(nillable = true)
  protected String userID;

  @XmlElement(nillable = true)
  protected String userName;

  @XmlElement(nillable = true)
  protected Date checkoutDate;

  @XmlElement(nillable = true)
  protected Date dueDate;

  /**
   * This field and the next three bind to capitalized element names given explicitly; every other
   * field binds to an element named exactly like the field, so renaming one of those fields
   * changes the element it reads.
   */
  @XmlElement(nillable = true, name = "CirculationRuleID")
  protected String circulationRuleId;

  @XmlElement(nillable = true, name = "CirculationRuleDescription")
  protected String circulationRuleDescription;

  @XmlElement(nillable = true, name = "LocationID")
  protected String locationId;

  @XmlElement(nillable = true, name = "LocationDescription")
  protected String locationDescription;

  @XmlElement(nillable = true)
  protected Date renewedDate;

  /**
   * Being a primitive int, this count cannot hold null: when the element is absent it stays 0, so
   * a zero cannot be told apart from a missing value; the same holds for the two notice counts
   * below.
   */
  @XmlElement(nillable = true)
  protected int numberOfRenewals;

  @XmlElement(nillable = true)
  protected Date lastNoticeSent;

  @XmlElement(nillable = true)
  protected int overdueNoticeCount;

  @XmlElement(nillable = true)
  protected Date recalledDate;

  @XmlElement(nillable = true)
  protected int recallNoticeCount;

  @XmlElement(nillable = true)
  protected Date claimsReturnedDate;

  /**
   * Each getter returns the stored reference itself; for the Date fields, a caller that mutates
   * the returned Date changes this record too.
   */
  public String getUserID() {
    return userID;
  }

  public void setUserID(String userID) {
    this.userID = userID;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public Date getCheckoutDate() {
    return checkoutDate;
  }

  public void setCheckoutDate(Date checkoutDate) {
    this.checkoutDate = checkoutDate;
  }

  public Date getDueDate() {
    return dueDate;
  }

  public void setDueDate(Date dueDate) {
    this.dueDate = dueDate;
  }

  public String getCirculationRuleId() {
    return circulationRuleId;
  }

  public void setCirculationRuleId(String circulationRuleId) {
    this.circulationRuleId = circulationRuleId;
  }

  public String getCirculationRuleDescription() {
    return circulationRuleDescription;
  }

  public void setCirculationRuleDescription(String circulationRuleDescription) {
    this.circulationRuleDescription = circulationRuleDescription;
  }

  public String getLocationId() {
    return locationId;
  }

  public void setLocationId(String locationId) {
    this.locationId = locationId;
  }

  public String getLocationDescription() {
    return locationDescription;
  }

  public void setLocationDescription(String locationDescription) {
    this.locationDescription = locationDescription;
  }

  public Date getRenewedDate() {
    return renewedDate;
  }

  public void setRenewedDate(Date renewedDate) {
    this.renewedDate = renewedDate;
  }

  public int getNumberOfRenewals() {
    return numberOfRenewals;
  }

  public void setNumberOfRenewals(int numberOfRenewals) {
    this.numberOfRenewals = numberOfRenewals;
  }

  public Date getLastNoticeSent() {
    return lastNoticeSent;
  }

  public void setLastNoticeSent(Date lastNoticeSent) {
    this.lastNoticeSent = lastNoticeSent;
  }

  public int getOverdueNoticeCount() {
    return overdueNoticeCount;
  }

  public void setOverdueNoticeCount(int overdueNoticeCount) {
    this.overdueNoticeCount = overdueNoticeCount;
  }

  public Date getRecalledDate() {
    return recalledDate;
  }

  public void setRecalledDate(Date recalledDate) {
    this.recalledDate = recalledDate;
  }

  public int getRecallNoticeCount() {
    return recallNoticeCount;
  }

  public void setRecallNoticeCount(int recallNoticeCount) {
    this.recallNoticeCount = recallNoticeCount;
  }

  public Date getClaimsReturnedDate() {
    return claimsReturnedDate;
  }

  public void setClaimsReturnedDate(Date claimsReturnedDate) {
    this.claimsReturnedDate = claimsReturnedDate;
  }
}
