package edu.byu.hbll.borg.record.green;

import edu.byu.hbll.borg.util.Cloner;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A feature.
 */
@XmlRootElement(name = "features")
@XmlAccessorType(XmlAccessType.NONE)
public class Features implements Serializable, Cloneable {

  /** The serial version UID. */
  private static final long serialVersionUID = 1L;

  /** The type. */
  @XmlElement
  private LinkedHashMap<String, String> type;

  /**
   * Gets the type.
   *
   * @return the type
   */
  public Map<String, String> getType() {
    // The field is a LinkedHashMap, so entries keep insertion order. The setter requires that
    // type, and callers only see a Map.
    return type;
  }

  /**
   * Sets the type.
   *
   * @param type the type to set
   */
  public void setType(LinkedHashMap<String, String> type) {
    this.type = type;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#clone()
   */
  @SuppressWarnings("unchecked")
  @Override
  public Features clone() {
    try {
      Features clone = (Features) super.clone();
      // The cast holds only while the clone result has the same runtime type as type.
      clone.type = (LinkedHashMap<String, String>) Cloner.clone(type);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }
}
