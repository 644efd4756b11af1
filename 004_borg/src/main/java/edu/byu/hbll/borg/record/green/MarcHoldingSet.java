package edu.byu.hbll.borg.record.green;

import edu.byu.hbll.borg.util.Cloner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Written as <marcHolding>, whatever the class name. The spans go inside <spans>, each as <span>,
 * matching MarcHoldingSpan's own root name.
 */
@XmlRootElement(name = "marcHolding")
@XmlAccessorType(XmlAccessType.NONE)
public class MarcHoldingSet implements Serializable, Cloneable {

  /** The serial version UID. */
  private static final long serialVersionUID = 1L;

  /** The note. */
  @XmlElement
  protected String note;

  /** The spans. */
  @XmlElementWrapper(name = "spans")
  @XmlElement(name = "span")
  protected List<MarcHoldingSpan> spans = new ArrayList<MarcHoldingSpan>();

  /**
   * @return the note
   */
  public String getNote() {
    // Optional. JAXB omits a null note from the XML.
    return note;
  }

  /**
   * @param note the note to set
   */
  public void setNote(String note) {
    this.note = note;
  }

  /**
   * Gets the spans.
   *
   * @return the spans
   */
  public List<MarcHoldingSpan> getSpans() {
    return spans;
  }

  /**
   * @param spans the spans to set
   */
  public void setSpans(List<MarcHoldingSpan> spans) {
    this.spans = spans;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @SuppressWarnings("unchecked")
  @Override
  public MarcHoldingSet clone() {
    try {
      MarcHoldingSet clone = (MarcHoldingSet) super.clone();
      // Spans are replaced by Cloner.clone's result. The note is a String and can be shared.
      clone.spans = (List<MarcHoldingSpan>) Cloner.clone(spans);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }
}
