package edu.byu.hbll.borg.record.green;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A short holding.
 */
@XmlRootElement(name = "shortHolding")
@XmlAccessorType(XmlAccessType.NONE)
public class ShortHolding implements Serializable, Cloneable {

  /** Serialization version. */
  private static final long serialVersionUID = 1L;

  /** The record id. */
  @XmlElement
  private String recordId;

  /** Id of holding. */
  @XmlElement
  private String holdingId;

  /** Short title. */
  @XmlElement
  private String title;

  /** The library code. */
  @XmlElement
  private String libraryId;

  /** The call number. */
  @XmlElement
  private String callNumber;

  /** The link. */
  @XmlElement
  private String link;

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#clone()
   */
  @Override
  public ShortHolding clone() {
    try {
      // Every field is an immutable String, so the shallow copy from super.clone already separates
      // the two objects.
      ShortHolding clone = (ShortHolding) super.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Unreachable in practice because this class implements Cloneable.
      throw new InternalError();
    }
  }

  /**
   * Gets the record id.
   *
   * @return the record id
   */
  public String getRecordId() {
    // recordId and holdingId are stored independently; nothing here ties or checks one against the
    // other.
    return recordId;
  }

  /**
   * Sets the record id.
   *
   * @param recordId the new record id
   */
  public void setRecordId(String recordId) {
    // Setters store values as given, with no null, empty or format check.
    this.recordId = recordId;
  }

  /**
   * Gets the id of holding.
   *
   * @return the id of holding
   */
  public String getHoldingId() {
    return holdingId;
  }

  /**
   * Sets the id of holding.
   *
   * @param holdingId the new id of holding
   */
  public void setHoldingId(String holdingId) {
    this.holdingId = holdingId;
  }

  /**
   * Gets the short title.
   *
   * @return the short title
   */
  public String getTitle() {
    return title;
  }

  /**
   * Sets the short title.
   *
   * @param title the new short title
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Gets the library code.
   *
   * @return the library code
   */
  public String getLibraryId() {
    return libraryId;
  }

  /**
   * Sets the library code.
   *
   * @param libraryId the new library code
   */
  public void setLibraryId(String libraryId) {
    this.libraryId = libraryId;
  }

  /**
   * Gets the call number.
   *
   * @return the call number
   */
  public String getCallNumber() {
    return callNumber;
  }

  /**
   * Sets the call number.
   *
   * @param callNumber the new call number
   */
  public void setCallNumber(String callNumber) {
    this.callNumber = callNumber;
  }

  /**
   * Gets the link.
   *
   * @return the link
   */
  public String getLink() {
    // Null when never set; every field of this class defaults to null.
    return link;
  }

  /**
   * Sets the link.
   *
   * @param link the new link
   */
  public void setLink(String link) {
    // Stored as a plain String, not parsed or validated as a URL.
    this.link = link;
  }

}
