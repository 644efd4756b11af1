package edu.byu.hbll.borg.record.green;

import edu.byu.hbll.borg.util.Cloner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A bookmark.
 */
@XmlRootElement(name = "bookmark")
@XmlAccessorType(XmlAccessType.NONE)
public class Bookmark implements Serializable, Cloneable {

  /** The serial version UID. */
  private static final long serialVersionUID = 1L;

  /** The bookmark ID. */
  @XmlElement
  private String bookmarkId;

  /** The shelf ID. */
  @XmlElement
  private String shelfId;

  /** The inbox. */
  @XmlElement
  private boolean inbox;

  /** The system. */
  @XmlElement
  private String system;

  /** The labels. */
  @XmlElement
  private List<Field> labels = new ArrayList<Field>();

  /**
   * Gets the bookmark ID.
   *
   * @return the bookmark ID
   */
  public String getBookmarkId() {
    // Each annotated field is written as an element named after the field. inbox is a primitive,
    // so it is always written and defaults to false.
    return bookmarkId;
  }

  /**
   * Sets the bookmark ID.
   *
   * @param bookmarkId the bookmarkId to set
   */
  public void setBookmarkId(String bookmarkId) {
    this.bookmarkId = bookmarkId;
  }

  /**
   * Gets the shelf ID.
   *
   * @return the shelf ID
   */
  public String getShelfId() {
    return shelfId;
  }

  /**
   * Sets the shelf ID.
   *
   * @param shelfId the shelfId to set
   */
  public void setShelfId(String shelfId) {
    this.shelfId = shelfId;
  }

  /**
   * Checks if is inbox.
   *
   * @return true, if is inbox
   */
  public boolean isInbox() {
    return inbox;
  }

  /**
   * Sets the inbox.
   *
   * @param inbox the inbox to set
   */
  public void setInbox(boolean inbox) {
    this.inbox = inbox;
  }

  /**
   * Gets the system.
   *
   * @return the system
   */
  public String getSystem() {
    return system;
  }

  /**
   * Sets the system.
   *
   * @param system the system to set
   */
  public void setSystem(String system) {
    this.system = system;
  }

  /**
   * Gets the labels.
   *
   * @return the labels
   */
  public List<Field> getLabels() {
    return labels;
  }

  /**
   * Sets the labels.
   *
   * @param labels the labels to set
   */
  public void setLabels(List<Field> labels) {
    // Stores the caller's list without copying, and accepts null, which replaces the default empty
    // list.
    this.labels = labels;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#clone()
   */
  @SuppressWarnings("unchecked")
  @Override
  public Bookmark clone() {
    try {
      Bookmark clone = (Bookmark) super.clone();
      // After super.clone the Strings and the boolean can be shared because they are immutable or
      // primitive. Only the labels list is replaced, with Cloner.clone's result.
      clone.labels = (List<Field>) Cloner.clone(labels);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }
}
