package edu.byu.hbll.borg.record.green;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Class Popularity.
 */
@XmlRootElement(name = "popularity")
@XmlAccessorType(XmlAccessType.NONE)
public class Popularity implements Serializable, Cloneable {

  /** The serialization version. */
  private static final long serialVersionUID = 1L;

  /** Value used to bucket popularity. */
  @XmlElement
  private float value;

  /** The number of holds for the item. */
  @XmlElement
  private float holds;

  /** The number of checkouts for the item. */
  @XmlElement
  private float checkouts;

  /** The number of views for the item. */
  @XmlElement
  private float views;

  /** The number of copies for the item. */
  @XmlElement
  private float copies;

  /**
   * Get the index value used to bucket popularity.
   *
   * @return the value
   **/
  public float getValue() {
    // Defaults to 0 when never set, so an unset value and a real zero look the same, in XML too.
    return value;
  }

  /**
   * Set the index value to bucket popularity.
   *
   * @param value the new value
   **/
  public void setValue(float value) {
    // No range check: negative, NaN or infinite values are stored as given.
    this.value = value;
  }

  /**
   * Get the number of holds for the item.
   *
   * @return the holds
   **/
  public float getHolds() {
    return holds;
  }

  /**
   * Set the number of holds for the item.
   *
   * @param holds the new holds
   **/
  public void setHolds(float holds) {
    // Counts are floats, so they stay exact only up to 2^24 (16,777,216); 16,777,217 rounds.
    this.holds = holds;
  }

  /**
   * Get the number of checkouts for the item.
   *
   * @return the checkouts
   **/
  public float getCheckouts() {
    return checkouts;
  }

  /**
   * Set the number of checkouts for the item.
   *
   * @param checkouts the new checkouts
   **/
  public void setCheckouts(float checkouts) {
    this.checkouts = checkouts;
  }

  /**
   * Get the number of views for the item.
   *
   * @return the views
   **/
  public float getViews() {
    return views;
  }

  /**
   * Set the number of views for the item.
   *
   * @param views the new views
   **/
  public void setViews(float views) {
    this.views = views;
  }

  /**
   * Get the number of copies for the item.
   *
   * @return the copies
   **/
  public float getCopies() {
    return copies;
  }

  /**
   * Set the number of copies for the item.
   *
   * @param copies the new copies
   **/
  public void setCopies(float copies) {
    this.copies = copies;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#clone()
   */
  @Override
  public Popularity clone() {
    try {
      // A shallow copy is a full copy here because every field is a primitive float.
      Popularity clone = (Popularity) super.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Unreachable in practice because this class implements Cloneable.
      throw new InternalError();
    }
  }
}
