package edu.byu.hbll.borg.record.green;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A citation.
 */
@XmlRootElement(name = "citations")
@XmlAccessorType(XmlAccessType.NONE)
public class Citations implements Cloneable, Serializable {

  /** The serial version UID. */
  private static final long serialVersionUID = 1L;

  /** The MLA. */
  @XmlElement
  private String mla;

  /** The APA. */
  @XmlElement
  private String apa;

  /** The Chicago. */
  @XmlElement
  private String chicago;

  /** The BibTeX. */
  @XmlElement
  private String bibtex;

  /** The RefWorks. */
  @XmlElement
  private String refworks;

  /** The EndNote. */
  @XmlElement
  private String endnote;

  /**
   * Gets the MLA.
   *
   * @return the MLA
   */
  public String getMla() {
    // Each style is an optional element named after its field. JAXB leaves out fields that are
    // null, so a citation with only MLA set writes just <mla>.
    return mla;
  }

  /**
   * Sets the MLA.
   *
   * @param mla the MLA to set
   */
  public void setMla(String mla) {
    this.mla = mla;
  }

  /**
   * Gets the APA.
   *
   * @return the APA
   */
  public String getApa() {
    return apa;
  }

  /**
   * Sets the APA.
   *
   * @param apa the APA to set
   */
  public void setApa(String apa) {
    this.apa = apa;
  }

  /**
   * Gets the Chicago.
   *
   * @return the Chicago
   */
  public String getChicago() {
    return chicago;
  }

  /**
   * Sets the Chicago.
   *
   * @param chicago the Chicago to set
   */
  public void setChicago(String chicago) {
    this.chicago = chicago;
  }

  /**
   * Gets the BibTeX.
   *
   * @return the BibTeX
   */
  public String getBibtex() {
    return bibtex;
  }

  /**
   * Sets the BibTeX.
   *
   * @param bibtex the BibTeX to set
   */
  public void setBibtex(String bibtex) {
    this.bibtex = bibtex;
  }

  /**
   * Gets the RefWorks.
   *
   * @return the RefWorks
   */
  public String getRefworks() {
    return refworks;
  }

  /**
   * Sets the RefWorks.
   *
   * @param refworks the RefWorks to set
   */
  public void setRefworks(String refworks) {
    this.refworks = refworks;
  }

  /**
   * Gets the EndNote.
   *
   * @return the EndNote
   */
  public String getEndnote() {
    return endnote;
  }

  /**
   * Sets the EndNote.
   *
   * @param endnote the EndNote to set
   */
  public void setEndnote(String endnote) {
    this.endnote = endnote;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#clone()
   */
  @Override
  public Citations clone() {
    try {
      // All six fields are immutable Strings, so the references copied by super.clone can be
      // shared safely. Any mutable field added here would need its own copy.
      Citations clone = (Citations) super.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Cannot happen while the class implements Cloneable. The exception text is kept in the
      // error message.
      throw new InternalError(e.toString());
    }
  }
}
