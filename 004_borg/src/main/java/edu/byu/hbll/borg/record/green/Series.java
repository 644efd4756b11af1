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
 * The Class Series.
 */
@XmlRootElement(name = "series")
@XmlAccessorType(XmlAccessType.NONE)
public class Series implements Cloneable, Serializable {

  /** Serialization version. */
  private static final long serialVersionUID = 1L;

  /** The label for the series. */
  @XmlElement
  private String label;

  /** The label in vernacular script. */
  @XmlElement
  private String vernacular;

  /** The short records in the series. */
  @XmlElementWrapper(name = "records")
  @XmlElement(name = "shortRecord")
  private List<ShortRecord> records = new ArrayList<ShortRecord>();

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#clone()
   */
  @Override
  public Series clone() {
    try {
      // label and vernacular are immutable Strings, so sharing them keeps the copy independent;
      // only records needs reassigning.
      Series clone = (Series) super.clone();

      /* clone attributes */
      clone.records = (List<ShortRecord>) Cloner.clone(records);

      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  /**
   * Gets the label.
   *
   * @return the label
   */
  public String getLabel() {
    return label;
  }

  /**
   * Sets the label.
   *
   * @param label the new label
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * The label in vernacular script; null when never set, with no fallback to label.
   */
  public String getVernacular() {
    return vernacular;
  }

  public void setVernacular(String vernacular) {
    this.vernacular = vernacular;
  }

  /**
   * Gets the records.
   *
   * @return the records
   */
  public List<ShortRecord> getRecords() {
    // Starts as an empty list, so this is non-null unless setRecords(null) was called; the list
    // itself is returned.
    return records;
  }

  /**
   * Sets the records.
   *
   * @param records the new records
   */
  public void setRecords(List<ShortRecord> records) {
    // Replaces the default list; null is accepted and kept.
    this.records = records;
  }
}
