package edu.byu.hbll.borg.record.green;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A link.
 */
@XmlRootElement(name = "link")
@XmlAccessorType(XmlAccessType.NONE)
public class Links implements Serializable, Cloneable {

  /** The serial version UID. */
  private static final long serialVersionUID = 1L;

  /** The record link. */
  @XmlElement
  private String record;

  /** The OpenURL link. */
  @XmlElement
  private String openurl;

  /** The ILL link. */
  @XmlElement
  private String ill;

  /** The catalog link. */
  @XmlElement
  private String catalog;

  /** The RefWorks link. */
  @XmlElement
  private String refWorks;

  /** The instructions link. */
  @XmlElement
  private String instructions;

  /** The UC link. */
  @XmlElement
  private String uc;

  /** The resource link. */
  @XmlElement
  private String resource;

  /** The related link. */
  @XmlElement
  private String related;

  /** The map link. */
  @XmlElement
  private String map;

  /** The additional links. */
  @XmlElementWrapper(name = "additional")
  @XmlElement(name = "link")
  private List<Field> additional;

  /**
   * Gets the record link.
   *
   * @return the record link
   */
  public String getRecord() {
    // Each link is an optional element named after its field. Note that the field refWorks gives
    // <refWorks>, while Citations uses <refworks>.
    return record;
  }

  /**
   * Sets the record link.
   *
   * @param record the record link to set
   */
  public void setRecord(String record) {
    this.record = record;
  }

  /**
   * Gets the OpenURL link.
   *
   * @return the OpenURL link
   */
  public String getOpenurl() {
    return openurl;
  }

  /**
   * Sets the OpenURL link.
   *
   * @param openurl the OpenURL link to set
   */
  public void setOpenurl(String openurl) {
    this.openurl = openurl;
  }

  /**
   * Gets the ILL link.
   *
   * @return the ILL link
   */
  public String getIll() {
    return ill;
  }

  /**
   * Sets the ILL link.
   *
   * @param ill the ILL link to set
   */
  public void setIll(String ill) {
    this.ill = ill;
  }

  /**
   * Gets the catalog link.
   *
   * @return the catalog link
   */
  public String getCatalog() {
    return catalog;
  }

  /**
   * Sets the catalog link.
   *
   * @param catalog the catalog link to set
   */
  public void setCatalog(String catalog) {
    this.catalog = catalog;
  }

  /**
   * Gets the RefWorks link.
   *
   * @return the RefWorks link
   */
  public String getRefWorks() {
    return refWorks;
  }

  /**
   * Sets the RefWorks link.
   *
   * @param refWorks the RefWorks link to set
   */
  public void setRefWorks(String refWorks) {
    this.refWorks = refWorks;
  }

  /**
   * Gets the instructions link.
   *
   * @return the instructions link
   */
  public String getInstructions() {
    return instructions;
  }

  /**
   * Sets the instructions link.
   *
   * @param instructions the instructions link to set
   */
  public void setInstructions(String instructions) {
    this.instructions = instructions;
  }

  /**
   * Gets the UC link.
   *
   * @return the UC link
   */
  public String getUc() {
    return uc;
  }

  /**
   * Sets the UC link.
   *
   * @param uc the UC link to set
   */
  public void setUc(String uc) {
    this.uc = uc;
  }

  /**
   * Gets the resource link.
   *
   * @return the resource link
   */
  public String getResource() {
    return resource;
  }

  /**
   * Sets the resource link.
   *
   * @param resource the resource link to set
   */
  public void setResource(String resource) {
    this.resource = resource;
  }

  /**
   * Gets the related link.
   *
   * @return the related link
   */
  public String getRelated() {
    return related;
  }

  /**
   * Sets the related link.
   *
   * @param related the related link to set
   */
  public void setRelated(String related) {
    this.related = related;
  }

  /**
   * Gets the map link.
   *
   * @return the map link
   */
  public String getMap() {
    return map;
  }

  /**
   * Sets the map link.
   *
   * @param map the map link to set
   */
  public void setMap(String map) {
    this.map = map;
  }

  /**
   * Gets the additional links.
   *
   * @return the additional links
   */
  public List<Field> getAdditional() {
    // No initializer, so this is null until set or unmarshalled. The links are wrapped as
    // <additional><link>...</link></additional>, which reuses the class's root name "link" for the
    // inner items.
    return additional;
  }

  /**
   * Sets the additional links.
   *
   * @param additional the additional links to set
   */
  public void setAdditional(List<Field> additional) {
    // The caller's list is stored as is, so changes made through either reference show in both.
    this.additional = additional;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#clone()
   */
  @Override
  public Links clone() {
    try {
      // The String fields are immutable, and the clone gets its own copy of the additional list.
      Links clone = (Links) super.clone();
      if (additional != null) {
        clone.additional = new ArrayList<Field>(additional);
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }
}
