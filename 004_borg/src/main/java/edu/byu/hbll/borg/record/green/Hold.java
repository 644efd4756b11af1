package edu.byu.hbll.borg.record.green;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A hold.
 */
@XmlRootElement(name = "request")
@XmlAccessorType(XmlAccessType.NONE)
public class Hold implements Serializable, Cloneable {

  /** The serial version UID. */
  private static final long serialVersionUID = 1L;

  /** The hold key. */
  @XmlElement
  private String holdKey;

  /** The record ID. */
  @XmlElement
  private String recordId;

  /** The user's position in the hold queue. */
  @XmlElement
  private int position;

  /** The total amount of holds on this item. */
  @XmlElement
  private int totalHolds;

  /**
   * Gets the hold key.
   *
   * @return the holdKey
   */
  public String getHoldKey() {
    // Written as <request> when marshalled alone. Inside HoldRequest, each instance appears as
    // <hold>, because the list element name overrides the root name.
    return holdKey;
  }

  /**
   * Sets the hold key.
   *
   * @param holdKey the holdKey to set
   */
  public void setHoldKey(String holdKey) {
    this.holdKey = holdKey;
  }

  /**
   * Gets the record ID.
   *
   * @return the record ID
   */
  public String getRecordId() {
    return recordId;
  }

  /**
   * Sets the record ID.
   *
   * @param recordId the ID of the record that is being held
   */
  public void setRecordId(String recordId) {
    this.recordId = recordId;
  }

  /**
   * Gets the position of the user in the hold queue.
   *
   * @return the position
   */
  public int getPosition() {
    // Primitive int: an unset position reads as 0 and is always written to XML.
    return position;
  }

  /**
   * Sets the position of the user in the hold queue.
   *
   * @param position the position that is being set
   */
  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * Gets the total holds.
   *
   * @return the amount of holds on this item.
   */
  public int getTotalHolds() {
    // Count kept per hold, separate from HoldRequest.totalHolds. Nothing here keeps the two in
    // step.
    return totalHolds;
  }

  /**
   * Sets the total holds.
   *
   * @param totalHolds the amount of holds on this item.
   */
  public void setTotalHolds(int totalHolds) {
    this.totalHolds = totalHolds;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @Override
  public Hold clone() {
    try {
      // Strings and ints only, so the references copied by super.clone are enough.
      Hold clone = (Hold) super.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }
}
