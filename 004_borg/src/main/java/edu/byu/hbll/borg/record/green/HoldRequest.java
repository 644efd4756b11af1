package edu.byu.hbll.borg.record.green;

import edu.byu.hbll.borg.util.Cloner;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A hold request.
 */
@XmlRootElement(name = "hold")
@XmlAccessorType(XmlAccessType.NONE)
public class HoldRequest implements Serializable, Cloneable {

  /** The serial version UID. */
  private static final long serialVersionUID = 1L;

  /** If the record is holdable. */
  @XmlElement
  private boolean holdable;

  /** The record ID of this hold. */
  @XmlElement
  private String recordId;

  /** The total number of holds on this record. */
  @XmlElement
  private int totalHolds;

  /** The holds. */
  @XmlElementWrapper(name = "holds")
  @XmlElement(name = "hold")
  private List<Hold> holds;

  /**
   * Checks if the item is holdable.
   *
   * @return holdable
   */
  public boolean isHoldable() {
    // The root element is <hold>, and each item in the list is also <hold>, giving
    // <hold><holds><hold>...</hold></holds></hold>.
    return holdable;
  }

  /**
   * Sets holdable.
   *
   * @param holdable the hold request is holdable
   */
  public void setHoldable(boolean holdable) {
    this.holdable = holdable;
  }

  /**
   * Gets the record ID.
   *
   * @return the recordId
   */
  public String getRecordId() {
    return recordId;
  }

  /**
   * Sets the record ID.
   *
   * @param recordId the recordId to set
   */
  public void setRecordId(String recordId) {
    this.recordId = recordId;
  }

  /**
   * Gets the holds on the item.
   *
   * @return the holds.
   */
  public List<Hold> getHolds() {
    // No initializer, so this is null until set or unmarshalled. Callers must check before
    // iterating.
    return holds;
  }

  /**
   * Sets the holds.
   *
   * @param holds list of holds.
   */
  public void setHolds(List<Hold> holds) {
    this.holds = holds;
  }

  /**
   * Gets the total amount of holds on this item.
   *
   * @return the amount of holds.
   */
  public int getTotalHolds() {
    // Stored independently of holds.size(). Setting one does not update the other.
    return totalHolds;
  }

  /**
   * Saves the total amount of holds on this item.
   *
   * @param totalHolds the amount of holds
   */
  public void setTotalHolds(int totalHolds) {
    this.totalHolds = totalHolds;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @SuppressWarnings("unchecked")
  @Override
  public HoldRequest clone() {
    try {
      HoldRequest clone = (HoldRequest) super.clone();
      // The holds list is replaced by Cloner.clone's result. The other fields are a String and
      // primitives, so sharing them is fine.
      clone.holds = (List<Hold>) Cloner.clone(holds);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }
}
