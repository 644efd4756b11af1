package edu.byu.hbll.borg.search.response;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;

/**
 * The Class Service describes resources that might better meet user needs than plugging their
 * search parameters into our catalog.
 */
@XmlRootElement(name = "promotedResult")
@XmlAccessorType(XmlAccessType.NONE)
public class Service implements Serializable, Cloneable, Comparable<Service> {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 1L;

  /** The id of this service. */
  @XmlElement
  protected String id;

  /** The label of this service. */
  @XmlElement
  protected String label;

  /** The description of this service. */
  @XmlElement
  protected String description;

  /** The uri of this service. */
  @XmlElement
  protected String uri;

  /** The URI that triggers a search on this service. */
  @XmlElement
  protected String queryUri;

  /** The thumbnail of this service. */
  @XmlElement
  protected String thumbnail;

  /** Indicates whether an instance of this service was returned by our search engine. */
  @XmlElement
  protected boolean matched;

  /** The data of this service. */
  @XmlElement
  protected String data;

  /** The rank of this service in promoted results */
  @XmlElement
  protected float rank;

  /**
   * Gets the id.
   *
   * @return the id
   */
  public String getId() {
    return id;
  }

  /**
   * Gets the name.
   *
   * @return the name
   */
  public String getName() {
    return label;
  }

  /**
   * Gets the description.
   *
   * @return the description
   */
  public String getDescription() {
    return description;
  }

  /**
   * Gets the uri.
   *
   * @return the uri
   */
  public String getUri() {
    return uri;
  }

  /**
   * Gets the query uri.
   *
   * @return the query uri
   */
  public String getQueryUri() {
    return queryUri;
  }

  /**
   * Gets the thumbnail.
   *
   * @return the thumbnail
   */
  public String getThumbnail() {
    return thumbnail;
  }

  /**
   * Gets the matched service indicator.
   *
   * @return the matched indicator
   */
  public boolean getMatched() {
    return matched;
  }

  /**
   * Gets the data.
   *
   * @return the data
   */
  public String getData() {
    return data;
  }

  /**
   * Gets the rank.
   *
   * @return the rank
   */
  public float getRank() {
    return rank;
  }

  /**
   * Sets the id.
   *
   * @param id the new id
   */
  public void setId(String id) {
    this.id = id;
  }

  /**
   * Sets the name.
   *
   * @param name the new name
   */
  public void setName(String name) {
    label = name;
  }

  /**
   * Sets the description.
   *
   * @param description the new description
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Sets the uri.
   *
   * @param uri the new uri
   */
  public void setUri(String uri) {
    this.uri = uri;
  }

  /**
   * Sets the query uri.
   *
   * @param queryUri the new query uri
   */
  public void setQueryUri(String queryUri) {
    this.queryUri = queryUri;
  }

  /**
   * Sets the thumbnail.
   *
   * @param thumbnail the new thumbnail
   */
  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  /**
   * Sets the matched.
   *
   * @param matched the new matched indicator
   */
  public void setMatched(boolean matched) {
    this.matched = matched;
  }

  /**
   * Sets the data.
   *
   * @param data the new data
   */
  public void setData(String data) {
    this.data = data;
  }

  /**
   * Sets the rank.
   *
   * @param rank the new rank
   */
  public void setRank(float rank) {
    this.rank = rank;
  }

  /**
   * Makes a shallow copy of this object.
   *
   * @return the service
   */
  @Override
  public Service clone() {
    try {
      // All fields are Strings or primitives, so the shallow copy shares nothing that can be
      // changed.
      Service clone = (Service) super.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // this should not happen, since we are cloneable
      throw new InternalError();
    }
  }

  /**
   * To string.
   *
   * @return the string
   */
  @Override
  public String toString() {
    // This returns the label, which may be null.
    return label;
  }

  /**
   * Compare this service to another service based on rank, then id.
   *
   * @param o the other service
   * @return the int
   */
  @Override
  public int compareTo(Service o) {
    // A null argument makes this service sort before it.
    if (o == null) {
      return -1;
    }

    // Lower rank sorts first. Float.compare puts -0.0 before 0.0 and NaN after every number.
    int comparison = Float.compare(this.rank, o.rank);
    if (comparison != 0) return comparison;

    // A null id counts as "", so it ties with an empty id. The comparison is case-sensitive. At
    // equal rank, "B" sorts before "a" because uppercase letters have lower code units. This
    // differs from the case-insensitive id match in combineServices.
    String id = this.id == null ? "" : this.id;
    String oid = o.id == null ? "" : o.id;
    comparison = id.compareTo(oid);
    return comparison;
  }
}
