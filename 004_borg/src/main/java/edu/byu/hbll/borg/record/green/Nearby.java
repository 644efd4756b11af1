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
 * Represents a green record showing both the next and previous nearby titles.
 */
@XmlRootElement(name = "nearby")
@XmlAccessorType(XmlAccessType.NONE)
public class Nearby implements Cloneable, Serializable {

  /**
   * Serialization version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The short records that are before the current record.
   */
  @XmlElementWrapper(name = "left")
  @XmlElement(name = "lr")
  private List<ShortRecord> left;

  /**
   * The short records that are after the current record.
   */
  @XmlElementWrapper(name = "right")
  @XmlElement(name = "rr")
  private List<ShortRecord> right;

  /**
   * Returns the left short records.
   *
   * @return the left short records
   */
  public List<ShortRecord> getLeft() {
    // Returns the stored list itself, so caller edits change this record; it is null when never
    // set.
    return left;
  }

  /**
   * Sets the left short records.
   *
   * @param left the new left short records
   */
  public void setLeft(List<ShortRecord> left) {
    // No default list exists here, unlike Series, so left stays null until set; null is accepted.
    this.left = left;
  }

  /**
   * Returns the right short records.
   *
   * @return the right short records
   */
  public List<ShortRecord> getRight() {
    return right;
  }

  /**
   * Sets the right short records.
   *
   * @param right the new right short records
   */
  public void setRight(List<ShortRecord> right) {
    this.right = right;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#clone()
   */
  @Override
  public Nearby clone() {
    try {
      // super.clone copies field references only; both lists are then reassigned from Cloner.clone
      // instead of being left as shared references.
      Nearby clone = (Nearby) super.clone();

      /* clone attributes */
      clone.left = (List<ShortRecord>) Cloner.clone(left);
      clone.right = (List<ShortRecord>) Cloner.clone(right);

      return clone;
    } catch (CloneNotSupportedException e) {
      // Unreachable in practice because this class implements Cloneable.
      throw new InternalError(e.toString());
    }
  }

}
