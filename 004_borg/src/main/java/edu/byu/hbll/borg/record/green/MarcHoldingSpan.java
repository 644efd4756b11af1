package edu.byu.hbll.borg.record.green;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root name "span" is the same name MarcHoldingSet uses for each list item, so standalone and
 * nested output look alike.
 */
@XmlRootElement(name = "span")
@XmlAccessorType(XmlAccessType.NONE)
public class MarcHoldingSpan implements Serializable, Cloneable {

  /** The serial version UID. */
  private static final long serialVersionUID = 1L;

  /** The start. */
  @XmlElement
  protected MarcHoldingEdge start;

  /** The end. */
  @XmlElement
  protected MarcHoldingEdge end;

  /** The message. */
  @XmlElement
  protected String message;

  /**
   * Gets the start edge.
   *
   * @return the start
   */
  public MarcHoldingEdge getStart() {
    return start;
  }

  /**
   * Sets the start edge.
   *
   * @param start the start edge to set
   */
  public void setStart(MarcHoldingEdge start) {
    this.start = start;
  }

  /**
   * Gets the end edge.
   *
   * @return the end edge
   */
  public MarcHoldingEdge getEnd() {
    return end;
  }

  /**
   * Sets the end edge.
   *
   * @param end the end edge to set
   */
  public void setEnd(MarcHoldingEdge end) {
    this.end = end;
  }

  /**
   * Gets the message.
   *
   * @return the message
   */
  public String getMessage() {
    return message;
  }

  /**
   * Sets the message.
   *
   * @param message the message to set
   */
  public void setMessage(String message) {
    this.message = message;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @Override
  public MarcHoldingSpan clone() {
    try {
      MarcHoldingSpan clone = (MarcHoldingSpan) super.clone();
      // Each edge is cloned through its own clone method. A null edge stays null, so an open-ended
      // span can be cloned.
      clone.start = this.start != null ? this.start.clone() : null;
      clone.end = this.end != null ? this.end.clone() : null;
      // The message is an immutable String, so the reference copied by super.clone is kept.
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }
}
